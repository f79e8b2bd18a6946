/*
 * Loads the service configuration once from an XML stream through register, and keeps it in static
 * fields plus a singleton instance. register reads Config (date parsers, enum style, charsets,
 * optional URL modifier), the interaction presenter, the URL list, the global headers and the sm_
 * string resources. It then builds every ServiceMethod on top of shared defaults. Other classes
 * read these settings through the static getters, and findMethod looks a method up by name.
 * Calling register again replaces the instance and the static settings, but inflates the same
 * globalHeader collection again.
 */
package com.prilevex.http;

import android.content.res.Resources;

import com.prilevex.AppContext;
import com.prilevex.StringHelper;
import com.prilevex.serialization.DateParser;
import com.prilevex.serialization.IsoDateParser;
import com.prilevex.serialization.MsDateParser;
import com.prilevex.serialization.YmdHmsDateParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ServiceMetadata {
	private static HttpHeaderCollection globalHeader = new HttpHeaderCollection();
	private static IInteractionPresenter interactionPresenter;
	private static ServiceMetadata instance;
	private static DateParser dateParser;
	private static DateParser urlDateParser;
	private static boolean serializeEnumAsInteger;
	private static boolean urlSerializeEnumAsInteger;
	private static String requestEncodingName;
	private static String responseEncodingName;
	private static UrlModifier urlModifier;
	private static ConfiguredUrlProvider urlProvider;

	private ArrayList<ServiceMethod> methods = new ArrayList<ServiceMethod>();

	public ArrayList<ServiceMethod> getMethods() {
		return this.methods;
	}

	/**
	 * Linear scan by exact, case-sensitive name that returns the first match, or null if there is
	 * none.
	 */
	public ServiceMethod findMethod(String name) {
		for (ServiceMethod method : methods) {
			if (method.getName().equals(name)) {
				return method;
			}
		}
		return null;
	}

	public static ConfiguredUrlProvider getUrlProvider() {
		return urlProvider;
	}

	public static DateParser getUrlDateParser() {
		return urlDateParser;
	}

	public static boolean getUrlSerializeEnumAsInteger() {
		return urlSerializeEnumAsInteger;
	}

	public static String getRequestEncodingName() {
		return requestEncodingName;
	}

	public static void setRequestEncodingName(String encodingName) {
		requestEncodingName = encodingName;
	}

	public static String getResponseEncodingName() {
		return responseEncodingName;
	}

	public static void setResponseEncodingName(String encodingName) {
		responseEncodingName = encodingName;
	}

	public static UrlModifier getUrlModifier() {
		return urlModifier;
	}

	public static HttpHeaderCollection getGlobalHeader() {
		return globalHeader;
	}

	public static IInteractionPresenter getInteractionPresenter() {
		return interactionPresenter;
	}

	public static ServiceMetadata getInstance() {
		return instance;
	}

	public static void register(InputStream metadataStream, Class<?> stringsClass) throws Exception {
		// The instance is assigned before parsing starts, so an exception later leaves a partly
		// filled instance in place.
		instance = new ServiceMetadata();
		//解析xml文件
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		//不解析外部实体；解析器不支持这些特性时保持原样
		try {
			// If the parser rejects these features, the exception is only printed and parsing goes
			// on with the factory defaults.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ex) {
			ex.printStackTrace();
		}
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new InputSource(metadataStream));
		// Only the first ServiceMetadata element is used; if it is missing, root is null and the
		// next call throws NullPointerException.
		Element root = (Element) doc.getElementsByTagName("ServiceMetadata").item(0);

		NodeList methods = null;
		Element element = null;
		NodeList headers = null;

		// Config is parsed first because the dateParser and serializeEnumAsInteger it sets are
		// passed to ServiceMethodDefaults further down.
		parseConfig((Element) root.getElementsByTagName("Config").item(0));

		// With no InteractionPresenter element, the default presenter is used; otherwise the class
		// named in the Name attribute is created through its no-argument constructor.
		if (root.getElementsByTagName("InteractionPresenter").getLength() == 0) {
			interactionPresenter = new DefaultInteractionPresenter();
		} else {
			element = (Element) root.getElementsByTagName("InteractionPresenter").item(0);
			interactionPresenter = (IInteractionPresenter) Class.forName(element.getAttribute("Name")).newInstance();
		}

		element = (Element) root.getElementsByTagName("Urls").item(0);
		urlProvider = new ConfiguredUrlProvider(element.getElementsByTagName("Url"));

		// getElementsByTagName searches all descendants, so the first Header element anywhere
		// under the root is the one inflated.
		headers = root.getElementsByTagName("Header");
		if (headers.getLength() > 0) {
			globalHeader.inflate((Element) headers.item(0));
		}

		// The strings are read before the methods, because both the defaults and each method look
		// their messages up in this map.
		HashMap<String, String> strings = getMetadataStrings(stringsClass);
		ServiceMethodDefaults defaults = new ServiceMethodDefaults(root, strings, dateParser, serializeEnumAsInteger);

		element = (Element) root.getElementsByTagName("ServiceMethods").item(0);
		methods = element.getElementsByTagName("ServiceMethod");

		registerServiceMethods(methods, defaults, strings);
	}

	/**
	 * Any exception, including an unknown Enum value, is printed and stops the remaining steps.
	 * Settings after the failing point keep their earlier values; for example, a bad Url Enum
	 * value leaves dateParser and both charset names unset.
	 */
	private static void parseConfig(Element config) {
		try {
			Element url = (Element) config.getElementsByTagName("Url").item(0);
			urlDateParser = (DateParser) getDateParserClass(url.getAttribute("DateParser")).newInstance();
			urlSerializeEnumAsInteger = getSerializeEnumAsInteger(url.getAttribute("Enum"));
			if (url.getAttribute("Modifier").length() > 0) {
				urlModifier = (UrlModifier) Class.forName(url.getAttribute("Modifier")).newInstance();
			}

			Element encoding = (Element) config.getElementsByTagName("Encoding").item(0);
			dateParser = (DateParser) getDateParserClass(encoding.getAttribute("DateParser")).newInstance();
			serializeEnumAsInteger = getSerializeEnumAsInteger(encoding.getAttribute("Enum"));
			requestEncodingName = getPlatformSpecificEncodingName(encoding.getAttribute("Charset"));

			Element decoding = (Element) config.getElementsByTagName("Decoding").item(0);
			responseEncodingName = getPlatformSpecificEncodingName(decoding.getAttribute("Charset"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A missing or empty Charset falls back to "utf-8"; any other name is returned unchanged.
	 */
	private static String getPlatformSpecificEncodingName(String encodingName) {
		if (StringHelper.isNullOrEmpty(encodingName) || encodingName.equals("utf-8")) {
			return "utf-8";
		} else {
			return encodingName;
		}
	}

	/**
	 * An empty value or "integer" gives true and "string" gives false. Anything else, such as
	 * "Integer", throws, because the comparison is case-sensitive.
	 */
	private static boolean getSerializeEnumAsInteger(String value) throws Exception {
		boolean serializeEnumAsInteger = true;
		if (StringHelper.isNullOrEmpty(value) || value.equals("integer")) {
			serializeEnumAsInteger = true;
		} else if (value.equals("string")) {
			serializeEnumAsInteger = false;
		} else {
			throw new Exception("Enum should be integer or string.");
		}
		return serializeEnumAsInteger;
	}

	/**
	 * Empty, "ms", "iso" and "ymdhms" map to built-in parsers, and any other value is treated as a
	 * class name. An unknown class returns null, and the newInstance call on that null then throws
	 * inside parseConfig.
	 */
	private static Class<?> getDateParserClass(String name) {
		Class<?> parserClass = null;
		if (StringHelper.isNullOrEmpty(name) || name.equals("ms")) {
			parserClass = MsDateParser.class;
		} else if (name.equals("iso")) {
			parserClass = IsoDateParser.class;
		} else if (name.equals("ymdhms")) {
			parserClass = YmdHmsDateParser.class;
		} else {
			try {
				parserClass = Class.forName(name);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return parserClass;
	}

	//映射strings文件中所有声明有sm_的字符串，返回一个HashMap
	private static HashMap<String, String> getMetadataStrings(Class<?> stringsClass) {
		HashMap<String, String> strings = new HashMap<String, String>();
		Resources resources = AppContext.getApplication().getResources();
		for (Field field : stringsClass.getFields()) {
			if (field.getName().startsWith("sm_")) {
				try {
					strings.put(field.getName(), resources.getString((int) field.get(null)));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return strings;
	}

	/**
	 * Methods are appended in document order. Duplicate names are both kept, but findMethod only
	 * ever returns the first one.
	 */
	private static void registerServiceMethods(NodeList methodNodes, ServiceMethodDefaults defaults, HashMap<String, String> strings) throws Exception {
		for (int i = 0; i <= methodNodes.getLength() - 1; i++) {
			Element method = (Element) methodNodes.item(i);
			ServiceMethod serviceMethod = new ServiceMethod();
			serviceMethod.populateWithMetadata(method, defaults, strings);
			instance.methods.add(serviceMethod);
		}
	}

}
