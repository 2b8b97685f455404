/*
 * Plain Serializable holder for one device's name, IP and MAC text.
 */
package com.lormelia.idphoto.ui.wifi;

import java.io.Serializable;

/**
 * 设备信息
 */
public class WifiDeviceInfo implements Serializable {

    public String name;
    public String ip;
    public String macAddress;

}
