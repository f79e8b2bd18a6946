/*
 * Reads per-service defaults from the first Defaults element of a configuration XML and from a
 * localized string map, and fills public fields that service calls fall back on. Encoders and
 * decoders are chosen by class name, with JSON when none is named. Each encoder gets the shared
 * date parser and enum-as-integer setting. A separate primitive-type encoder and decoder pair is
 * kept alongside for plain values.
 */
package com.prilevex.http;

import com.prilevex.StringHelper;
import com.prilevex.http.decoding.HttpPayloadDecoder;
import com.prilevex.http.decoding.JsonPayloadDecoder;
import com.prilevex.http.decoding.PrimitiveTypePayloadDecoder;
import com.prilevex.http.encoding.HttpPayloadEncoder;
import com.prilevex.http.encoding.JsonPayloadEncoder;
import com.prilevex.http.encoding.PrimitiveTypePayloadEncoder;
import com.prilevex.serialization.DateParser;

import java.util.HashMap;

import org.w3c.dom.Element;

class ServiceMethodDefaults
{
	public HttpPayloadDecoder defaultDecoder;
	public HttpPayloadEncoder defaultEncoder;
	/**
	 * Used for plain values; both are built here, and the constructor applies the date and enum
	 * settings only to the encoder.
	 */
	public HttpPayloadDecoder primitiveTypeDecoder = new PrimitiveTypePayloadDecoder();
	public HttpPayloadEncoder primitiveTypeEncoder = new PrimitiveTypePayloadEncoder();
	public boolean isLoggingEnabled;
	public int timeout;
	public boolean checkNetwork;
	public boolean showWaitBox;
	public boolean showError;
	public boolean isExclusive;
	public NetworkChecker networkChecker;
	public boolean checkPayedNetwork;
	public String message;
	public String usePayedNetworkMessage;
	public String timeoutErrorMessage;
	public String fallbackErrorMessage;
	public String encodeErrorMessage;
	public String decodeErrorMessage;
	public String noNetworkErrorMessage;
	public String networkTypeMismatchErrorMessage;
	private DateParser dateParser;
	private boolean serializeEnumAsInteger;

	public ServiceMethodDefaults(Element root, HashMap<String, String> strings, DateParser dateParser, boolean serializeEnumAsInteger) throws Exception {
        // Both fields must be set before createEncoder runs, because it copies them into each new
        // encoder.
        this.dateParser = dateParser;
        this.serializeEnumAsInteger = serializeEnumAsInteger;
		// Takes the first Defaults element anywhere below root; with none, item(0) is null and the
		// next line throws NullPointerException.
		Element defaults = (Element)root.getElementsByTagName("Defaults").item(0);
		defaultDecoder = createDecoder(defaults.getAttribute("Decoder"));
		defaultEncoder = createEncoder(defaults.getAttribute("Encoder"));
		defaultEncoder.setDateParser(dateParser);
        defaultEncoder.setSerializeEnumAsInteger(serializeEnumAsInteger);
        primitiveTypeEncoder.setDateParser(dateParser);
        primitiveTypeEncoder.setSerializeEnumAsInteger(serializeEnumAsInteger);
		// Each flag is true when its attribute is absent; when it is present, Boolean.valueOf
		// treats only "true" (in any case) as true.
		isLoggingEnabled = defaults.hasAttribute("IsLoggingEnabled") ? Boolean.valueOf(defaults.getAttribute("IsLoggingEnabled")) : true;
		// Timeout is given in seconds and stored in milliseconds: Timeout="30" gives 30000, and no
		// attribute gives 15000; non-numeric text throws NumberFormatException.
		timeout = defaults.hasAttribute("Timeout") ? Integer.valueOf(defaults.getAttribute("Timeout")) * 1000 : 15000;
		checkNetwork = defaults.hasAttribute("CheckNetwork") ? Boolean.valueOf(defaults.getAttribute("CheckNetwork")) : true;
		showWaitBox = defaults.hasAttribute("ShowWaitBox") ? Boolean.valueOf(defaults.getAttribute("ShowWaitBox")) : true;
		showError = defaults.hasAttribute("ShowError") ? Boolean.valueOf(defaults.getAttribute("ShowError")) : true;
		isExclusive = defaults.hasAttribute("IsExclusive") ? Boolean.valueOf(defaults.getAttribute("IsExclusive")) : true;
		checkPayedNetwork = defaults.hasAttribute("CheckPayedNetwork") ? Boolean.valueOf(defaults.getAttribute("CheckPayedNetwork")) : true;
		// Without a Network attribute, the checker is created for "all".
		networkChecker = defaults.hasAttribute("Network") ? NetworkChecker.create(defaults.getAttribute("Network")) : NetworkChecker.create("all");
		// Entries in strings override the built-in fallback text; a key mapped to null still wins
		// and leaves the field null.
		message = strings.containsKey("sm_message") ? strings.get("sm_message") : "访问网络中";
		usePayedNetworkMessage = strings.containsKey("sm_use_payed_network") ? strings.get("sm_use_payed_network") : "将使用移动网络，使用时将产生付费。是否继续？";
		timeoutErrorMessage = strings.containsKey("sm_timeout") ? strings.get("sm_timeout") : "网络访问超时";
		fallbackErrorMessage = strings.containsKey("sm_fallback") ? strings.get("sm_fallback") : "网络访问错误";
		encodeErrorMessage = strings.containsKey("sm_encode_error") ? strings.get("sm_encode_error") : "编码失败";
		decodeErrorMessage = strings.containsKey("sm_decode_error") ? strings.get("sm_decode_error") : "解码失败";
		noNetworkErrorMessage = strings.containsKey("sm_no_network") ? strings.get("sm_no_network") : "当前无网络连接，请检查网络连接情况。";
		networkTypeMismatchErrorMessage = strings.containsKey("sm_network_type_mismatch") ? strings.get("sm_network_type_mismatch") : "网络连接类型不匹配";
	}

	public HttpPayloadEncoder createEncoder(String name) throws Exception {
        HttpPayloadEncoder instance;
		// A name that StringHelper.isNullOrEmpty accepts, or "json", selects JSON. Otherwise the
		// name must be a fully qualified class with a public no-argument constructor, and a class
		// that is not an HttpPayloadEncoder fails with ClassCastException.
		if (StringHelper.isNullOrEmpty(name) || name.equals("json")) {
            instance = new JsonPayloadEncoder();
        }
		else instance = (HttpPayloadEncoder)Class.forName(name).newInstance();
        instance.setDateParser(dateParser);
        instance.setSerializeEnumAsInteger(serializeEnumAsInteger);
        return instance;
	}

	public HttpPayloadDecoder createDecoder(String name) throws Exception {
		// Uses the same selection rule as createEncoder, but applies no date or enum settings.
		return StringHelper.isNullOrEmpty(name) || name.equals("json") ? new JsonPayloadDecoder() : (HttpPayloadDecoder)Class.forName(name).newInstance();
	}

}
