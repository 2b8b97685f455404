/*
 * Shows a bottom dialog from the popup_photo_save layout with two save choices. A tap sends code 1
 * for btn_save_local or code 2 for btn_save_server to the inherited listener and then closes the
 * dialog. As with the other popups, initView must find the buttons before they are wired.
 */
package com.lormelia.idphoto.popup;

import android.content.Context;
import android.view.View;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.idphoto.R;

public class PopupMenuPhotoSave extends BaseBottomAnimDialog {

    private Context mContext;

    private XButton btn_save_local;
    private XButton btn_save_server;

    public PopupMenuPhotoSave(View targetView) {
        super(targetView, false);
        mContext = targetView.getContext();
    }

    @Override
    public void initView(View root) {
        btn_save_local = findViewById(R.id.btn_save_local);
        btn_save_server = findViewById(R.id.btn_save_server);
        initEvent();
    }

    private void initEvent() {

        btn_save_local.setOnClickListener((view) -> {
            clickCallBack(1);
        });

        btn_save_server.setOnClickListener((view) -> {
            clickCallBack(2);
        });

    }

    private void clickCallBack(int type) {
        // Without a listener the tap does nothing and the dialog remains shown, so the listener
        // has to be set before the user taps.
        if (listener != null) {
            listener.onPopupWindowItemClick(type);
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_photo_save;
    }

}
