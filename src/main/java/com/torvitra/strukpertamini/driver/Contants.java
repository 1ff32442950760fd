/*
 * Shared int constants: connection states from 0x10 to 0x13, event flags from 0x20 to 0x23, and
 * two type values, 0 and 1. DEBUG is a compile-time false.
 */
package com.torvitra.strukpertamini.driver;

public interface Contants {
    public static final boolean DEBUG = false;

    public static final int CONNECTED_BY_BLUETOOTH = 0x11;
    public static final int CONNECTED_BY_USB = 0x12;
    public static final int CONNECTED_BY_WIFI = 0x13;
    public static final int UNCONNECTED = 0x10;
    public static final int FLAG_STATE_CHANGE = 0x20;
    public static final int FLAG_FAIL_CONNECT = 0x21;
    public static final int FLAG_SUCCESS_CONNECT = 0x22;
    public static final int FLAG_MSG_READ = 0x23;

    public static final int TYPE_58 = 0x0;
    public static final int TYPE_80 = 0x1;
}
