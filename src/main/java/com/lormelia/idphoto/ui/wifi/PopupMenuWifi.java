/*
 * Shows a bottom dialog for one scanned network, with its SSID as the title and a grid of six
 * action tiles. Tapping tile 0 or 1 calls connect, which tries the network and reports the result
 * in a toast. The submit button only dismisses the dialog. initView reads the ScanResult that the
 * constructor stored, so that value must be set before the views are filled.
 */
package com.lormelia.idphoto.ui.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.tools.wifi.WifiUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.idphoto.R;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi设置菜单
 */
public class PopupMenuWifi extends BaseBottomAnimDialog {

    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;
    private Context mContext;
    private ScanResult mInfo;

    public PopupMenuWifi(View decorView,ScanResult info) {
        super(decorView,0.2f);
        // Takes the context from the decor view, so the tile adapter and the toasts use the host
        // window's context.
        mContext = decorView.getContext();
        this.mInfo = info;
    }

    private GridView mGridView;
    private ItemAdapter adapter;
    private XButton btn_submit;

    @Override
    public void initView(View root) {
        tv_title = root.findViewById(R.id.spinner_title);
        tv_cancel = root.findViewById(R.id.tv_cancel);
        tv_ok = root.findViewById(R.id.tv_ok);
        // 默认隐藏
        tv_cancel.setVisibility(View.INVISIBLE);
        tv_ok.setVisibility(View.INVISIBLE);
        tv_title.setText(mInfo.SSID);

        // Unlike the other lookups, this one goes through the dialog's own findViewById rather
        // than through root.
        mGridView = findViewById(R.id.mGridView);
        // Each initView builds a fresh tile list from getMenuList. A tile's position in that list
        // is the value connect later switches on.
        adapter = new ItemAdapter(mContext,getMenuList());
        mGridView.setAdapter(adapter);

        btn_submit = root.findViewById(R.id.btn_submit);
        // Must run after btn_submit is assigned above, or setting its listener would hit a null
        // field.
        initEvent();
    }

    private void initEvent() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_menu_wifi;
    }

    /**
     * A non-static inner class, so a tile click can call the enclosing dialog's connect and use
     * its mInfo. The layout and the list are written straight into the base adapter's fields.
     */
    class ItemAdapter extends CommonListAdapter<MenuParamInfo> {
        public ItemAdapter(Context context, List<MenuParamInfo> list) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.list_item_wifi_menu;
            mList = list;
        }

        @Override
        public void getCommonView(ViewHolder holder, MenuParamInfo item, final int position) {
            TextView tv = holder.getView(R.id.tv_name);
            tv.setText(item.getName());
            // getValue holds the icon resource id that getMenuList stored as an Integer, and the
            // cast turns it back into an int for setDrawable.
            int value = (int) item.getValue();
            TextUtils.setDrawable(mContext, tv, value, 1);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first two tiles react to a tap. Taps on positions 2 to 5 do
                    // nothing.
                    if (position == 0 || position == 1) {
                        connect(position);
                    }
                }
            });
        }
    }

    /**
     * Returns six entries in a fixed order, all with the same icon. Positions 0 and 1 are the ones
     * the click handler and connect act on, so reordering the entries changes which label triggers
     * a connection.
     */
    public static List<MenuParamInfo> getMenuList() {
        List<MenuParamInfo> list = new ArrayList<>();
        Integer icon = R.mipmap.my_icon_privacy;
        list.add(new MenuParamInfo("全安连接",icon));
        list.add(new MenuParamInfo("密码连接",icon));
        list.add(new MenuParamInfo("分享热点",icon));
        list.add(new MenuParamInfo("二维码",icon));
        list.add(new MenuParamInfo("信号检测",icon));
        list.add(new MenuParamInfo("安全检测",icon));
        return list;
    }

    /**
     * position is a tile position. Only 0 tries a connection, as an open network by SSID. Any
     * position that leaves isSuccess false shows the failure toast.
     */
    private void connect(int position){
        boolean isSuccess = false;
        switch (position){
            case 0:
                // Tries the network by SSID alone. The boolean it returns is the only thing that
                // picks the toast below.
                isSuccess = WifiUtils.getWifiController(mContext).connectNoPwd(mInfo.SSID);
                break;
            case 1:

                break;
            case 2:

                break;
            case 3:

                break;
        }
        if (isSuccess){
            MToast.showShort(mContext,"连接成功");
        } else {
            MToast.showShort(mContext,"连接失败");
        }
    }

}
