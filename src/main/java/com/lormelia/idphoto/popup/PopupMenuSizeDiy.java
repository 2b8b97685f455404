/*
 * Shows a bottom dialog from popup_menu_size_diy where the user types a custom width, height, dpi
 * and file size. Pressing btn_submit parses all four fields. If width and height are both at least
 * 100, it builds a PhotoSize, hands it to the inherited listener and dismisses the dialog.
 * Otherwise it shows a toast and leaves the dialog open for correction.
 */
package com.lormelia.idphoto.popup;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.idphoto.R;

public class PopupMenuSizeDiy extends BaseBottomAnimDialog {

    private Context mContext;

    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;
    private XButton btn_submit;

    private EditText et_width;
    private EditText et_height;
    private EditText et_dpi;
    private EditText et_size;

    public PopupMenuSizeDiy(View targetView) {
        super(targetView, 0.2f);
        mContext = targetView.getContext();
    }

    @Override
    public void initView(View v) {
        tv_title = v.findViewById(R.id.spinner_title);
        tv_cancel = v.findViewById(R.id.tv_cancel);
        tv_ok = v.findViewById(R.id.tv_ok);
        // The header's cancel and ok texts are hidden but keep their space, which leaves
        // btn_submit as the only confirm action.
        tv_cancel.setVisibility(View.INVISIBLE);
        tv_ok.setVisibility(View.INVISIBLE);
        tv_title.setText("自定义尺寸");

        et_width = v.findViewById(R.id.et_width);
        et_height = v.findViewById(R.id.et_height);
        et_dpi = v.findViewById(R.id.et_dpi);
        et_size = v.findViewById(R.id.et_size);

        btn_submit = v.findViewById(R.id.btn_submit);

        initEvent();
    }

    private void initEvent() {
        btn_submit.setOnClickListener(v -> submit());
    }

    private void submit(){
        int width = getValue(et_width);
        int height = getValue(et_height);
        int dpi = getValue(et_dpi);
        int fileSize = getValue(et_size);
        // Only width and height are range-checked, so dpi and fileSize may be 0 from an empty
        // field and still pass. Example: 295 and 413 give ppiSize "295x413".
        if (width >= 100 && height >= 100) {
            PhotoSize entity = new PhotoSize();
            entity.name = "自定义";
            entity.ppiSize = width + "x" + height;
            entity.fileSize = fileSize;
            entity.dpi = dpi;
            // When no listener is set, the built entity is dropped and the dialog stays open.
            if (listener != null) {
                listener.onPopupWindowItemClick(entity);
                dismiss();
            }
        }else {
            MToast.showShort(mContext,"宽与高不能小于100像素(px)");
        }
    }

    private int getValue(EditText et) {
        // Empty, non-numeric or out-of-int-range text makes parseInt throw. The exception is
        // logged and 0 is returned, so such a width or height fails the 100 minimum. Negative
        // numbers parse normally.
        int ret = 0;
        try {
            ret = Integer.parseInt(et.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_menu_size_diy;
    }

}
