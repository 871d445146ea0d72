/*
 * Holds two permission name strings as constants inside a nested permission class.
 */
package com.hd.ec.app;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String SENDMAIL="oem.permission.SENDMAIL";
    }
}
