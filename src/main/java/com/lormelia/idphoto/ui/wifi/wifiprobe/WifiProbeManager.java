package com.lormelia.idphoto.ui.wifi.wifiprobe;

/**
 * Holder of the LAN device probe of the Wi-Fi detail screen. The screen reads the neighbour table
 * itself (WifiDetailActivity.getProbeList), so the manager carries no state of its own.
 */
public class WifiProbeManager {

    public WifiProbeManager() {
    }
}
