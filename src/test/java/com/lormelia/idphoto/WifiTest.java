/*
 * Robolectric tests of the Wi-Fi screens, driven through the shadow of the application's
 * WifiManager. Each test fakes scan results, answers location requests by calling
 * onRequestPermissionsResult, taps rows, dialog tiles and tool tiles, and reads the outcome from
 * toasts, configured networks and started intents. @Before clears the WifiUtils singleton and
 * fetches the WifiManager, and every test depends on that running first. openWifi() reaches a
 * screen whose rows are filled. The device test compares the screen's list with the host's own `ip
 * neighbor` output.
 */
package com.lormelia.idphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.wifi.WifiUtils;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.lormelia.idphoto.ui.wifi.WifiActivity;
import com.lormelia.idphoto.ui.wifi.WifiDetailActivity;
import com.lormelia.idphoto.ui.wifi.WifiDeviceActivity;
import com.lormelia.idphoto.ui.wifi.WifiDeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import org.robolectric.util.ReflectionHelpers;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {

    /**
     * The only permission the screen is expected to request, as asserted at 317.
     */
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * The Robolectric shadow of this manager supplies the scan results and records which networks
     * are added and enabled.
     */
    private WifiManager wifiManager;

    @Before
    public void startApp() throws Exception {
        // Called only for its effect; the MainActivity it returns is not used here.
        new AppLauncher().agree();
        // WifiUtils keeps the WifiManager of the first app it met; each test has a new app.
        ReflectionHelpers.setStaticField(WifiUtils.class, "instance", null);
        wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    @Test
    public void listsNetworksAndConnectsFromRowMenu() throws Exception {
        WifiActivity wifi = openWifi("Cafe", "Home");
        ListView list = wifi.findViewById(R.id.mListView);
        assertEquals("Cafe", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("Home", text(list.getChildAt(1), R.id.tv_name));
        // Tapping a row opens a dialog whose title is the row's SSID.
        list.getChildAt(1).performClick();
        AppLauncher.idle(20);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("Home", text(menu.getWindow().getDecorView(), R.id.spinner_title));
        GridView tiles = menu.findViewById(R.id.mGridView);
        tiles.getChildAt(1).performClick(); // 密码连接
        assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
        // The failed password attempt must leave no configured network behind.
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
        tiles.getChildAt(0).performClick(); // 全安连接: as an open network
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        WifiConfiguration config = wifiManager.getConfiguredNetworks().get(0);
        // WifiConfiguration expects a text SSID wrapped in double quotes.
        assertEquals("\"Home\"", config.SSID);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // networkId is the id that addNetwork gave back, and the shadow records the enableNetwork
        // call for it.
        assertTrue(shadowOf(wifiManager).isNetworkEnabled(config.networkId));
        menu.findViewById(R.id.btn_submit).performClick();
        assertFalse(menu.isShowing());
        // The system refuses the network.
        shadowOf(wifiManager).setAddNetworkFailure();
        // With addNetwork made to fail, the same open-network tile on Cafe must now report
        // failure.
        list.getChildAt(0).performClick();
        AppLauncher.idle(20);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.mGridView)).getChildAt(0).performClick();
        assertEquals("连接失败", ShadowToast.getTextOfLatestToast());

        list.getChildAt(0).findViewById(R.id.btn_info).performClick();
        WifiDetailActivity detail = AppLauncher.follow(wifi, WifiDetailActivity.class);
        assertEquals("WIFI详情", text(detail.getWindow().getDecorView(), R.id.title_tv_title));
        // The detail screen receives the tapped row's ScanResult as the Parcelable extra "info".
        assertEquals("Cafe", ((ScanResult) detail.getIntent().getParcelableExtra("info")).SSID);
    }

    @Test
    public void deniedLocationClosesScreen() {
        WifiActivity wifi = Robolectric.buildActivity(WifiActivity.class).setup().get();
        AppLauncher.idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(wifi).getLastRequestedPermission();
        assertArrayEquals(new String[]{LOCATION}, request.requestedPermissions);
        // Robolectric shows no system permission dialog, so the denial is delivered by calling the
        // callback directly.
        wifi.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // isFinishing() is true once finish() has been called.
        assertTrue(wifi.isFinishing());
    }

    @Test
    public void toolsScanCodeConnectsAndDevicesCounted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // WifiInfo.getSSID() returns a UTF-8 SSID in quotes, which explains the "WIFI: \"Home\""
        // text expected at 347.
        shadowOf(wifiManager).setConnectionInfo(new WifiInfo.Builder().setSsid("Home".getBytes()).build());
        WifiActivity wifi = openWifi("Home");
        GridView tools = wifi.findViewById(R.id.mGridView);
        tools.getChildAt(1).performClick(); // 查看密码: scanned, then cancelled
        // getNextStartedActivityForResult removes the intent it returns, so the later call at 335
        // sees the second scan.
        Intent scan = shadowOf(wifi).getNextStartedActivityForResult().intent;
        assertEquals(ScanUtil.ACTION_SCAN, scan.getAction());
        // A cancelled result must be ignored even though it carries a valid payload: 333 expects
        // no toast at all.
        shadowOf(wifi).receiveResult(scan, Activity.RESULT_CANCELED, scanned("WIFI:S:Home;T:WPA;P:x;;"));
        assertEquals(0, ShadowToast.shownToastCount());
        tools.getChildAt(2).performClick(); // 扫码连接
        scan = shadowOf(wifi).getNextStartedActivityForResult().intent;
        // The code is in the Wi-Fi QR format, with S for the SSID, T for the security and P for
        // the password. The backslash escapes the semicolon, so se\;cret must become se;cret.
        shadowOf(wifi).receiveResult(scan, Activity.RESULT_OK, scanned("WIFI:S:Home;T:WPA;P:se\\;cret;;"));
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        WifiConfiguration config = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"Home\"", config.SSID);
        assertEquals("\"se;cret\"", config.preSharedKey);
        // T:WPA must map to WPA-PSK key management.
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

        tools.getChildAt(0).performClick(); // 查看设备
        WifiDeviceActivity devices = AppLauncher.follow(wifi, WifiDeviceActivity.class);
        View root = devices.getWindow().getDecorView();
        // The expected list comes from the machine running the test. It only matches if the screen
        // reads the same neighbour table in the same order.
        List<String> expected = hostNeighbours();
        assertEquals("WIFI: \"Home\"", text(root, R.id.tv_wifi));
        assertEquals("发现" + expected.size() + "台设备连接", text(root, R.id.tv_device_count));
        ListView list = devices.findViewById(R.id.mListView);
        List<String> shown = new ArrayList<>();
        // Reads the adapter rather than child views, so rows that are off screen are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((WifiDeviceInfo) list.getAdapter().getItem(i)).ip);
        }
        assertEquals(expected, shown);
    }

    /** Opens the Wi-Fi screen over these scan results, granting location if it asks, and waits for the rows. */
    private WifiActivity openWifi(String... ssids) throws InterruptedException {
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            // Gives the BSSIDs 02:00:00:00:00:00, 02:00:00:00:00:01 and so on, one per network;
            // after ten networks the last part would grow to two digits. "[ESS]" names no WPA or
            // WEP, so the networks are open. The level is -50 dBm, and 2412 MHz is channel 1.
            results.add(ShadowScanResult.newInstance(ssid, "02:00:00:00:00:0" + results.size(), "[ESS]", -50, 2412));
        }
        shadowOf(wifiManager).setScanResults(results);
        WifiActivity wifi = Robolectric.buildActivity(WifiActivity.class).setup().get();
        AppLauncher.idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(wifi).getLastRequestedPermission();
        // A null request means the screen asked for nothing, and then no answer is sent.
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
            wifi.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        ListView list = wifi.findViewById(R.id.mListView);
        // Polls up to 100 times, sleeping 50 ms and idling on each pass, until there are at least
        // as many rows as SSIDs. If that never happens it returns anyway, and the caller's
        // assertions fail.
        for (int i = 0; i < 100 && list.getChildCount() < ssids.length; i++) {
            Thread.sleep(50);
            AppLauncher.idle(50);
        }
        return wifi;
    }

    private static Intent scanned(String text) {
        // Builds the result that the scan tiles are expected to read, an HmsScan stored under
        // ScanUtil.RESULT.
        return new Intent().putExtra(ScanUtil.RESULT, new HmsScan(text));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The host's neighbours with a link-layer address, link-local and loopback ones left out. */
    private static List<String> hostNeighbours() {
        List<String> ips = new ArrayList<>();
        try {
            Process ip = new ProcessBuilder("ip", "neighbor").start();
            // The whole output is read without checking the exit status. Each line starts with the
            // neighbour's address, and " lladdr " appears only when a link-layer address is known.
            for (String line : new String(ip.getInputStream().readAllBytes()).split("\n")) {
                String addr = line.split(" ")[0];
                if (line.contains(" lladdr ") && !addr.matches("fe80:.*|169\\.254\\..*|127\\..*|::1")) {
                    ips.add(addr);
                }
            }
        } catch (IOException noIpTool) {
            // No `ip` on this host: the screen finds no devices either.
        }
        return ips;
    }
}
