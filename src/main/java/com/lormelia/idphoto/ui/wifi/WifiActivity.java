/*
 * Wi-Fi home screen: a list of nearby networks from a scan, above a grid of six tool tiles.
 * initView wires both adapters and gets the WifiUtils controller, then asks for fine location
 * permission. If the permission is granted, getWifiList scans on a background thread and fills the
 * list on the UI thread; if it is denied, the screen closes. Tapping a network row opens
 * PopupMenuWifi, and its info button starts WifiDetailActivity with the ScanResult under the
 * "info" key. The tiles open WifiDeviceActivity or the QR/DataMatrix scanner, whose result returns
 * through onActivityResult and can trigger a connection using the scanned SSID and password.
 */
package com.lormelia.idphoto.ui.wifi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.tools.wifi.WifiUtils;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.photo.util.PageUtil;
import com.lormelia.idphoto.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * WIFI管家
 */
public class WifiActivity extends BaseActivity {

    private ListView mListView;
    private ItemAdapter adapter;
    private WifiUtils mWifi;
    private GridView mGridView;
    private ItemToolsAdapter tAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi;
    }

    @Override
    protected void initView() {
        setActionBarTitle("WIFI管家");
        showLeftIcon();
        mListView = getViewById(R.id.mListView);
        adapter = new ItemAdapter(mContext);
        mListView.setAdapter(adapter);

        mGridView = getViewById(R.id.mGridView);
        tAdapter = new ItemToolsAdapter(mContext,getMenuList());
        mGridView.setAdapter(tAdapter);

        initEvent();
        // Must be assigned before requestPermissions. When the permission is already granted,
        // getWifiList starts at once and its worker thread uses mWifi.
        mWifi = WifiUtils.getWifiController(mContext);
        requestPermissions();
    }

    private void initEvent() {
        
    }

    /**
     * Starts a scan off the main thread, waits a fixed 500 ms, then reads whatever getWifiList
     * returns at that moment. The list is handed to the adapter inside runOnUiThread, because the
     * ListView must only be changed on the UI thread.
     */
    private void getWifiList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mWifi.startScan();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setList(mWifi.getWifiList());
                    }
                });
            }
        }).start();
    }

    private void requestPermissions() {
        // The scan runs only once location permission is held, because Android withholds Wi-Fi
        // scan results without it.
        if (!XXPermissions.isGranted(mContext, Manifest.permission.ACCESS_FINE_LOCATION)){
            XXPermissions.with(mContext)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Only one permission is requested, so this callback means that
                            // permission was granted and the scan can start.
                            getWifiList();
                        }
                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Denial closes the screen, so the network list is never shown without
                            // the permission.
                            finish();
                        }
                    });
        } else {
            getWifiList();
        }
    }

    private PopupMenuWifi mPopupMenuWifi;
    /**
     * Each row tap builds a new dialog anchored on the tapped view. The field keeps only the most
     * recent one.
     */
    private void showPopupMenuWifi(View view,ScanResult info){
        mPopupMenuWifi = new PopupMenuWifi(view,info);
        mPopupMenuWifi.setOnPopupWindowClickListener(o -> {
            // A null value from the dialog is ignored. Any other value is cast to PhotoSize and
            // opened in the photo detail page.
            if (o != null) {
                PageUtil.openPhotoDetail(mContext, (PhotoSize) o);
            }
        });
        mPopupMenuWifi.show();
    }

    /**
     * Starts with no list. Rows appear only after getWifiList calls setList.
     */
    class ItemAdapter extends CommonListAdapter<ScanResult>{
        public ItemAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.list_item_wifi;
        }

        @Override
        public void getCommonView(ViewHolder holder, final ScanResult item, final int position) {
            holder.setText(R.id.tv_name,item.SSID);
            holder.setOnClickListener(R.id.btn_info, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WifiDetailActivity.class);
                    // ScanResult is Parcelable, so it travels as an extra. WifiDetailActivity
                    // reads it back under the same "info" key.
                    intent.putExtra("info",item);
                    startActivity(intent);
                }
            });
            // The whole row opens the popup, while btn_info inside the row has its own listener
            // that opens the detail page instead.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenuWifi(v,item);
                }
            });
        }
    }

    class ItemToolsAdapter extends CommonListAdapter<MenuParamInfo> {
        public ItemToolsAdapter(Context context, List<MenuParamInfo> list) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.list_item_wifi_menu;
            mList = list;
        }

        @Override
        public void getCommonView(ViewHolder holder, MenuParamInfo item, final int position) {
            TextView tv = holder.getView(R.id.tv_name);
            tv.setText(item.getName());
            int value = (int) item.getValue();
            TextUtils.setDrawable(mContext, tv, value, 1);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions follow the order in getMenuList: 0 opens the device list, 1 and 2
                    // both open the code scanner, and 3 to 5 do nothing.
                    if (position == 0){
                        openDevice();
                    } else if (position == 1){
                        openScan();
                    } else if (position == 2){
                        openScan();
                    }
                }
            });
        }
    }

    /**
     * Six tiles in a fixed order, all with the same icon. The click handler above depends on this
     * order by position.
     */
    public static List<MenuParamInfo> getMenuList() {
        List<MenuParamInfo> list = new ArrayList<>();
        Integer icon = R.mipmap.my_icon_privacy;
        list.add(new MenuParamInfo("查看设备",icon));
        list.add(new MenuParamInfo("查看密码",icon));
        list.add(new MenuParamInfo("扫码连接",icon));
        list.add(new MenuParamInfo("测试速度",icon));
        list.add(new MenuParamInfo("增强信号",icon));
        list.add(new MenuParamInfo("安全检测",icon));
        return list;
    }

    private void openDevice(){
        Intent intent = new Intent(mContext,WifiDeviceActivity.class);
        startActivity(intent);
    }

    /**
     * The same field is passed to ScanUtil.startScan and compared in onActivityResult, which is
     * what links the scan result back to parseScan.
     */
    private int REQUEST_CODE_SCAN_ONE = 100;
    private void openScan(){
        // Limits recognition to QR codes and DataMatrix codes.
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
                .create();
        ScanUtil.startScan(WifiActivity.this, REQUEST_CODE_SCAN_ONE, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A cancelled scan or a missing intent is dropped before the request code is checked.
        if (resultCode != RESULT_OK || resultData == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SCAN_ONE) {
            parseScan(resultData);
        }
    }

    public void parseScan(Intent resultData){
        // A null result means nothing was decoded, and it is ignored.
        HmsScan hmsScan = resultData.getParcelableExtra("SCAN_RESULT");
        if (hmsScan != null) {
            parseResult(hmsScan);
        }
    }

    public void parseResult(HmsScan scan){
        // Only the SMS and Wi-Fi connection forms are looked at; every other decoded form does
        // nothing.
        if (scan.getScanTypeForm() == HmsScan.SMS_FORM) {
            HmsScan.SmsContent smsContent = scan.getSmsContent();
            String smsContent1 = smsContent.getMsgContent();
            String smsDes = smsContent.getDestPhoneNumber();
        } else if (scan.getScanTypeForm() == HmsScan.WIFI_CONNECT_INFO_FORM) {
            HmsScan.WiFiConnectionInfo wifiConnectionInfo = scan.getWiFiConnectionInfo();
            String password = wifiConnectionInfo.getPassword();
            String ssid = wifiConnectionInfo.getSsidNumber();
            int type = wifiConnectionInfo.getCipherMode();
            // Connects with the SSID and password taken from the code. The boolean result picks
            // which toast is shown.
            if (mWifi.connect(ssid,password)){
                MToast.showShort(mContext,"连接成功");
            } else {
                MToast.showShort(mContext,"连接失败");
            }
        }
    }
}
