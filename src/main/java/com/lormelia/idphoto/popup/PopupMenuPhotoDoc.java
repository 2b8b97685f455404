/*
 * Shows a bottom dialog from the popup_photo_doc layout with three buttons and tells the listener
 * inherited from BaseBottomAnimDialog which one was tapped, as an int code. initView finds the
 * buttons before it wires them, so the lookups must come first. A tap does anything only once a
 * listener has been set.
 */
package com.lormelia.idphoto.popup;

import android.content.Context;
import android.view.View;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.idphoto.R;

public class PopupMenuPhotoDoc extends BaseBottomAnimDialog {

    private Context mContext;

    private XButton btn_down;
    private XButton btn_photo;
    private XButton btn_delete;

    public PopupMenuPhotoDoc(View targetView) {
        super(targetView, false);
        mContext = targetView.getContext();
    }

    @Override
    public void initView(View root) {
        btn_down = findViewById(R.id.btn_down);
        btn_photo = findViewById(R.id.btn_photo);
        btn_delete = findViewById(R.id.btn_delete);
        initEvent();
    }

    private void initEvent() {

        // The codes are fixed per button: btn_down sends 1, btn_photo sends 2 and btn_delete sends
        // 3, and the listener must switch on these same numbers.
        btn_down.setOnClickListener((view) -> {
            clickCallBack(1);
        });

        btn_photo.setOnClickListener((view) -> {
            clickCallBack(2);
        });

        btn_delete.setOnClickListener((view) -> {
            clickCallBack(3);
        });

    }

    private void clickCallBack(int type) {
        // With no listener the tap is ignored and the dialog stays open; dismiss runs only after
        // the listener has handled the code.
        if (listener != null) {
            listener.onPopupWindowItemClick(type);
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_photo_doc;
    }

}
