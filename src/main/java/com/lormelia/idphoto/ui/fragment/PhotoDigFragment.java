/*
 * Shows the finished ID photo with its size details and two save buttons, and produces the bitmap
 * to save at normal or enlarged size. initView reads the PhotoSize from the arguments and decodes
 * the bytes in AppData.mMarkBitmap. initData displays them and computes the enlarged size through
 * getHighPx. The buttons only report type 1 or 2 to the PhotoListener; the host then calls
 * getPhoto with that type, which needs mBitmap and the sizes set by both init steps.
 */
package com.lormelia.idphoto.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ImageUtils;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.idphoto.AppData;
import com.lormelia.idphoto.R;

import org.xutils.view.annotation.ViewInject;

public class PhotoDigFragment extends BaseFragment {

    @ViewInject(R.id.iv)
    private ImageView iv;
    @ViewInject(R.id.tv_size_name)
    private TextView tv_size_name;
    @ViewInject(R.id.tv_size_px)
    private TextView tv_size_px;
    @ViewInject(R.id.tv_size_high)
    private TextView tv_size_high;
    @ViewInject(R.id.btn_save1)
    private XButton btn_save1;
    @ViewInject(R.id.btn_save2)
    private XButton btn_save2;

    private boolean hasHigh = false;

    private int mWidth;
    private int mHeight;

    private PhotoSize mInfo = null;
    public Bitmap mBitmap = null;

    public static PhotoDigFragment newInstance(PhotoSize info) {
        PhotoDigFragment fragment = new PhotoDigFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_complete_dig;
    }

    @Override
    protected void initView() {
        mInfo = (PhotoSize) getArguments().getSerializable("info");
        try {
            byte[] markBytes = AppData.mMarkBitmap;
            // A decode failure is caught and mBitmap stays null, so initData leaves the image view
            // empty.
            mBitmap = BitmapFactory.decodeByteArray(markBytes, 0, markBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initEvent();
    }

    @Override
    protected void initData() {
        if (mBitmap != null) {
            iv.setImageBitmap(mBitmap);
        }
        getHighPx();

        tv_size_name.setText(mInfo.name);
        // Joins whichever parts are present. With both present it gives the pixel size and then
        // the print size; with neither it gives an empty string.
        String sizePxStr = "";
        if (mInfo.ppiSize != null) {
            sizePxStr = sizePxStr + mInfo.ppiSize + " px(像素)   ";
        }
        if (mInfo.printSize != null) {
            sizePxStr = sizePxStr + mInfo.printSize + " mm(冲印)";
        }
        tv_size_px.setText(sizePxStr);
        // For example, a 295x413 size yields "885x1239 px(像素)".
        String highSize = mWidth + "x" + mHeight + " px(像素)";
        tv_size_high.setText(highSize);
    }

    private void initEvent() {
        btn_save1.setOnClickListener(view -> click(type_common));
        btn_save2.setOnClickListener(view -> click(type_High));
    }

    private void click(int type) {
        if (mPhotoListener != null) {
            mPhotoListener.btnClick(type);
        }
    }

    /**
     * Codes sent to the listener and compared in getPhoto; any type other than type_common returns
     * the enlarged bitmap.
     */
    private int type_common = 1;
    private int type_High = 2;

    public Bitmap getPhoto(int type) {
        if (type == type_common) {
            return getCommonBitMap();
        } else {
            return getHighBitMap();
        }
    }

    private Bitmap getCommonBitMap() {

        int width = mInfo.getWidth();
        int height = mInfo.getHeight();

        // Scales exactly to the target size with filtering, so the aspect ratio follows the size
        // and not the source image.
        Bitmap bit = Bitmap.createScaledBitmap(mBitmap, width, height, true);
        // A dpi of 0 defaults to 300 and is written back into mInfo, so later calls see 300.
        if (mInfo.dpi == 0) {
            mInfo.dpi = 300;
        }
        Bitmap bitmap = ImageUtils.setDpi(bit, mInfo.dpi);//设置DPI
        // If setting the DPI returns null, the scaled bitmap is returned without it.
        if (bitmap != null) {
            return bitmap;
        } else {
            return bit;
        }
    }

    private Bitmap getHighBitMap() {
        // Uses the size computed by getHighPx in initData, so initData must have run first.
        return Bitmap.createScaledBitmap(mBitmap, mWidth, mHeight, true);
    }

    private void getHighPx() {
        // Scales by the largest whole factor that keeps the width at most 1080. For example,
        // 295x413 gives factor 3 and 885x1239. hasHigh is set only when the factor exceeds 1, that
        // is, when the width is at most 540. A width of 1080 or more is its own high size.
        if (mInfo.getWidth() < 1080) {
            int factor = 1080 / mInfo.getWidth();
            mWidth = mInfo.getWidth() * factor;
            mHeight = mInfo.getHeight() * factor;
            if (factor > 1) {
                hasHigh = true;
            }
        } else {
            mWidth = mInfo.getWidth();
            mHeight = mInfo.getHeight();
        }
    }

    private PhotoListener mPhotoListener;

    public void setPhotoListener(PhotoListener mPhotoListener) {
        this.mPhotoListener = mPhotoListener;
    }

    /**
     * Implemented by the host to receive the save-button type and then call getPhoto.
     */
    public interface PhotoListener {
        void btnClick(int type);
    }
}
