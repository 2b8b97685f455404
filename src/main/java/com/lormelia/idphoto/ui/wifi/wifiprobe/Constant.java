/*
 * Constants for the wifiprobe package: a UDP timeout, the NetBIOS port and a fixed count.
 */
package com.lormelia.idphoto.ui.wifi.wifiprobe;

/**
 * 常量工具类
 */
public class Constant {

    /**
     * UDP连接超时
     */
    public static final int UDP_TIMEOUT = 500;

    public static final int NETBIOS_PORT = 137;

    public static final int COUNT = 255;

}
