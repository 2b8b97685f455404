/*
 * Lists the devices that the phone's neighbour table shows on the current network. initView gets
 * the WifiUtils controller from the application context, shows the connected SSID when WifiInfo is
 * available, and requests a scan. initData then sets up the list, and getDevice runs "ip
 * neighbor", turning each usable line into a WifiDeviceInfo with its IP and MAC. The list and the
 * count label are updated together on the UI thread. If the command fails, the error is logged and
 * an empty list with a count of 0 is shown.
 */
package com.lormelia.idphoto.ui.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.tools.wifi.WifiUtils;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.photo.util.PageUtil;
import com.lormelia.idphoto.ui.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看设备
 */
public class WifiDeviceActivity extends BaseActivity {

    private ListView mListView;
    private ItemAdapter adapter;
    private WifiUtils mWifi;
    private WifiInfo mInfo;
    private TextView tv_device_count;
    private TextView tv_wifi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_device;
    }

    @Override
    protected void initView() {
        setActionBarTitle("查看设备");
        showLeftIcon();
        mWifi = WifiUtils.getWifiController(getApplicationContext());
        mInfo = mWifi.getWifiInfo();
        mWifi.startScan();
        tv_device_count = getViewById(R.id.tv_device_count);
        tv_wifi = getViewById(R.id.tv_wifi);
        // getWifiInfo can return null. In that case the Wi-Fi label is left unset.
        if (mInfo != null){
            // The SSID is shown exactly as WifiInfo returns it, which for UTF-8 names includes
            // surrounding double quotes.
            tv_wifi.setText("WIFI: "+mInfo.getSSID());
        }
        // Runs after tv_device_count is found, because getDevice's UI update writes the count into
        // it.
        initData();
    }

    private void initData(){
        mListView = getViewById(R.id.mListView);
        adapter = new ItemAdapter(mContext);
        mListView.setAdapter(adapter);
        getDevice();
    }

    private void getDevice() {
        // Declared final so the UI runnable below can capture it. It stays empty when the command
        // fails, which shows a count of 0.
        final List<WifiDeviceInfo> list = new ArrayList<>();
        try {
            Process pro = Runtime.getRuntime().exec("ip neighbor");
            // waitFor blocks until "ip neighbor" exits, and the output is read only after that. A
            // non-zero exit is turned into an exception, which the catch below logs.
            pro.waitFor();
            if (pro.exitValue() == 0) {
                BufferedReader br = new BufferedReader(new InputStreamReader(pro.getInputStream(), "UTF-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    String[] lineList = line.split("\\s+");
                    // Needs at least five whitespace-separated tokens, so index 4 exists. With "IP
                    // dev iface lladdr MAC state", index 0 is the IP and index 4 is the MAC. Lines
                    // without lladdr, such as failed entries, are skipped.
                    if (lineList.length > 4) {
                        // 每行格式: IP dev 网卡 lladdr MAC 状态
                        InetAddress inetAddress = InetAddress.getByName(lineList[0]);
                        // Drops link-local entries (fe80:: or 169.254.x.x) and loopback entries.
                        // Ordinary LAN addresses are kept.
                        if (!inetAddress.isLinkLocalAddress() && !inetAddress.isLoopbackAddress()) {
                            WifiDeviceInfo info = new WifiDeviceInfo();
                            // Only ip and macAddress are filled in; name stays null.
                            info.ip = lineList[0];
                            info.macAddress = lineList[4];
                            list.add(info);
                        }
                    }
                }
            } else {
                throw new Exception("Unable to access ARP entries");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // runOnUiThread runs at once when the caller is already on the UI thread, and otherwise
        // posts the update there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setList(list);
                // For example, three kept entries produce "发现3台设备连接".
                tv_device_count.setText("发现"+list.size()+"台设备连接");
            }
        });

    }

    private PopupMenuWifi mPopupMenuWifi;
    private void showPopupMenuWifi(View view,ScanResult info){
        mPopupMenuWifi = new PopupMenuWifi(view,info);
        mPopupMenuWifi.setOnPopupWindowClickListener(o -> {
            if (o != null) {
                PageUtil.openPhotoDetail(mContext, (PhotoSize) o);
            }
        });
        mPopupMenuWifi.show();
    }

    /**
     * Each row shows only the device's IP, taken from WifiDeviceInfo.
     */
    class ItemAdapter extends CommonListAdapter<WifiDeviceInfo>{
        public ItemAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.list_item_wifi;
        }

        @Override
        public void getCommonView(ViewHolder holder, final WifiDeviceInfo item, final int position) {
            holder.setText(R.id.tv_name,item.ip);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
