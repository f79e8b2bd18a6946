/*
 * Declares two custom permission names as constants, READ and WRITE.
 */
package com.valrara.nz.memyy;

public final class Manifest { 
    public static final class permission {
        public static final String READ = "com.hz.provider.permission.READ";
        public static final String WRITE = "com.hz.provider.permission.WRITE";
    }
}
