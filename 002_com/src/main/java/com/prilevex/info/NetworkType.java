/*
 * Connection kinds that NetworkTypeInfo reports for the active network.
 */
package com.prilevex.info;

public enum NetworkType {
    NoNetwork,
    Wifi,
    Network2G,
    Global,
    Cable,
    Unknown
}
