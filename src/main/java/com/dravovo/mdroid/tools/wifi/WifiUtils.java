/*
 * A single instance wraps the system WifiManager. It requests scans, reads scan results and
 * connection info, and connects by building a WifiConfiguration, adding it, and enabling it.
 */
package com.dravovo.mdroid.tools.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * WIFI扫描与连接，经由系统WifiManager。单例，持有Application的Context
 */
@SuppressWarnings("deprecation")
public class WifiUtils {

    /**
     * The first caller's Context creates the instance, and later Contexts are ignored. Creation is
     * not synchronized.
     */
    private static WifiUtils instance;
    private final WifiManager mWifiManager;

    private WifiUtils(Context context) {
        // getApplicationContext keeps the long-lived singleton from holding on to an Activity.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtils getWifiController(Context context) {
        if (instance == null) {
            instance = new WifiUtils(context);
        }
        return instance;
    }

    /**
     * 请求系统扫描，结果稍后由getWifiList读取
     */
    public boolean startScan() {
        // The return value only says whether the request was accepted. Results arrive later and
        // are read through getWifiList.
        return mWifiManager.startScan();
    }

    /**
     * 最近一次扫描到的网络
     */
    public List<ScanResult> getWifiList() {
        return mWifiManager.getScanResults();
    }

    /**
     * 当前连接的网络信息
     */
    public WifiInfo getWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }

    /**
     * 用密码连接WPA/WPA2网络
     */
    public boolean connect(String ssid, String pwd) {
        WifiConfiguration config = createConfig(ssid);
        // WifiConfiguration expects text SSIDs and keys inside double quotes, so a password abc is
        // stored as "abc" with the quotes.
        config.preSharedKey = "\"" + pwd + "\"";
        // WPA_PSK covers both WPA and WPA2 personal networks.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        return addAndEnable(config);
    }

    /**
     * 连接不需要密码的开放网络
     */
    public boolean connectNoPwd(String ssid) {
        WifiConfiguration config = createConfig(ssid);
        // KeyMgmt NONE marks an open network with no key.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return addAndEnable(config);
    }

    private WifiConfiguration createConfig(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        // The SSID is wrapped in quotes the same way, so Home becomes "Home".
        config.SSID = "\"" + ssid + "\"";
        return config;
    }

    /**
     * 系统拒绝添加(返回-1)或启用失败时返回false
     */
    private boolean addAndEnable(WifiConfiguration config) {
        int netId = mWifiManager.addNetwork(config);
        if (netId == -1) {
            return false;
        }
        // Passing true for disableOthers turns off the other saved networks, so the device moves
        // to this one.
        return mWifiManager.enableNetwork(netId, true);
    }
}
