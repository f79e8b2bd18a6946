/*
 * Maps the active connection reported by ConnectivityManager to a NetworkType. It checks the
 * connection state first, then the transport type, then the mobile subtype.
 */
package com.prilevex.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.prilevex.AppContext;

public class NetworkTypeInfo {
    public static NetworkType getNetworkType() {
        NetworkType netType;
        // The service is looked up on every call and nothing is cached, so the result reflects the
        // current connection.
        ConnectivityManager conMan = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMan == null ? null : conMan.getActiveNetworkInfo();
        // A missing connectivity service, no active network, or a network that is not connected
        // all count as NoNetwork.
        if (networkInfo == null || !networkInfo.isConnected())
            netType = NetworkType.NoNetwork;
        else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            netType = NetworkType.Wifi;
        else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    netType = NetworkType.Network2G;
                    break;
                // Only EDGE, GPRS and CDMA count as 2G. Every other mobile subtype, including
                // unknown ones, becomes Global.
                default:
                    netType = NetworkType.Global;
                    break;
            }
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET)
            netType = NetworkType.Cable;
        else
            netType = NetworkType.Unknown;
        return netType;
    }
}
