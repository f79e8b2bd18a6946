package com.valrara.nz.memyy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
