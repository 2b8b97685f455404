/*
 * Detail screen for a single network, which WifiActivity passes as the "info" ScanResult extra. If
 * the extra is present, initView stores it and runs readFile and initScan. initScan creates a
 * WifiProbeManager and then reads the kernel neighbour table by running "ip neighbor", collecting
 * the MAC address of each entry that is neither link-local nor loopback. Without the extra, only
 * the title and the back icon are set up. The screen reuses the activity_wifi layout along with
 * the same popup and row adapter pattern as WifiActivity.
 */
package com.lormelia.idphoto.ui.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.util.Log;
import android.view.View;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.tools.wifi.WifiUtils;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.photo.util.PageUtil;
import com.lormelia.idphoto.ui.activity.BaseActivity;
import com.lormelia.idphoto.ui.wifi.wifiprobe.WifiProbeManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 获取设备
 */
public class WifiDetailActivity extends BaseActivity {

    private ScanResult mInfo;
    private WifiUtils mWifi;
    private Timer mTimer;
    private int WiFi_time = 30 * 1000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi;
    }

    @Override
    protected void initView() {
        setActionBarTitle("WIFI详情");
        showLeftIcon();
        mWifi = WifiUtils.getWifiController(mContext);
        // Everything that needs mInfo runs inside this guard, so mInfo stays null when the screen
        // is opened without the extra.
        if (getIntent().hasExtra("info")) {
            mInfo = getIntent().getParcelableExtra("info");
            readFile();
            initScan();
            Log.v("ss",mInfo.SSID);
        }
        initEvent();
    }

    private void initEvent() {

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

    class ItemAdapter extends CommonListAdapter<ScanResult>{
        public ItemAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.list_item_wifi;
        }

        @Override
        public void getCommonView(ViewHolder holder, final ScanResult item, final int position) {
            holder.setText(R.id.tv_name,item.SSID);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenuWifi(v,item);
                }
            });
        }
    }


    private void readFile(){

    }

    private void initScan(){
        // mProbe is created before getProbeList runs.
        mProbe = new WifiProbeManager();
        getProbeList();
    }

    private void getProbeList() {
        List<String> probe = new ArrayList<>();
        try {
            // waitFor blocks the calling thread until the command exits, and the output is read
            // only after that. A non-zero exit is turned into an exception, so it ends in the same
            // logging catch as any read or parse error.
            Process pro = Runtime.getRuntime().exec("ip neighbor");
            pro.waitFor();
            if (pro.exitValue() == 0) {
                BufferedReader br = new BufferedReader(new InputStreamReader(pro.getInputStream(), "UTF-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    String[] lineList = line.split("\\s+");
                    if (lineList.length > 4) {
                        // 每行格式: IP dev 网卡 lladdr MAC 状态
                        InetAddress inetAddress = InetAddress.getByName(lineList[0]);
                        if (!inetAddress.isLinkLocalAddress() && !inetAddress.isLoopbackAddress()) {
                            probe.add(lineList[4]);
                        }
                    }
                }
            } else {
                throw new Exception("Unable to access ARP entries");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    WifiProbeManager mProbe;

}
