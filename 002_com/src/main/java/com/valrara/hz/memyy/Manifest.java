/*
 * Holds the push-message permission name as a string constant under Manifest.permission.
 */
package com.valrara.hz.memyy;

/**
 * 应用程序中定义的权限。
 */
public final class Manifest {
    public static final class permission {

        /**
         * 接收推送的特殊权限: com.valrara.hz.memyy.permission.JPUSH_MESSAGE
         */
        public static final String JPUSH_MESSAGE = "com.valrara.hz.memyy.permission.JPUSH_MESSAGE";
    }
}
