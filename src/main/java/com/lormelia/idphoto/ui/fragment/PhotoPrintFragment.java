/*
 * Shows one ID photo laid out for printing and hands the save action to its host. initView decodes
 * the shared image bytes in AppData, scales them to the chosen size's pixel width and height, and
 * tags the result with a DPI. initData then builds a print sheet from that photo and previews it
 * at one third scale. getPhoto gives the host the sheet, or the single photo when no sheet exists,
 * and the save button reports type 3 through PhotoListener.
 */
package com.lormelia.idphoto.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ImageUtils;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.idphoto.AppData;
import com.lormelia.idphoto.R;
import com.lormelia.idphoto.utils.PrintUtils;

import org.xutils.view.annotation.ViewInject;

public class PhotoPrintFragment extends BaseFragment {

    @ViewInject(R.id.iv)
    private ImageView iv;

    @ViewInject(R.id.tv_size_name)
    private TextView tv_size_name;


    @ViewInject(R.id.btn_save)
    private XButton btn_save;

    private PhotoListener mPhotoListener;

    private PhotoSize mInfo = null;
    private Bitmap mBitmap = null;
    private Bitmap srcBitmap = null;

    public static PhotoPrintFragment newInstance(PhotoSize info) {
        PhotoPrintFragment fragment = new PhotoPrintFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_complete_print;
    }

    @Override
    protected void initView() {
        mInfo = (PhotoSize) getArguments().getSerializable("info");
        tv_size_name.setText(mInfo.name);

        // If decoding succeeds but scaling throws, mBitmap keeps the unscaled decoded image; if
        // decoding itself throws, mBitmap stays null.
        try {
            mBitmap = BitmapFactory.decodeByteArray(AppData.mMarkBitmap, 0, AppData.mMarkBitmap.length);
            mBitmap = getCommonBitMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initEvent();
    }

    @Override
    protected void initData() {
        int num = PrintUtils.getNum(mInfo.getWidth(), mInfo.getHeight());
        srcBitmap = PrintUtils.getPrintBitmap(mBitmap, num);
        // The preview is one third of the sheet in each direction, e.g. a 1800 by 1200 sheet shows
        // as 600 by 400, with integer division dropping remainders; srcBitmap keeps the full size
        // for getPhoto.
        int width = srcBitmap.getWidth() / 3;
        int height = srcBitmap.getHeight() / 3;
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(
                srcBitmap, width, height, true);
        iv.setImageBitmap(scaleBitmap);
    }

    private void initEvent() {
        btn_save.setOnClickListener(v -> {
            click(3);
        });

    }

    private void click(int type) {
        if (mPhotoListener != null) {
            mPhotoListener.btnClick(type);
        }
    }


    /**
     * The view must already be laid out, since a zero width or height makes Bitmap.createBitmap
     * throw.
     */
    public Bitmap convertViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public Bitmap getPhoto() {
        // Falls back to the single photo while initData has not built the sheet.
        return srcBitmap == null ? mBitmap : srcBitmap;
    }

    private Bitmap getCommonBitMap() {
        int width = mInfo.getWidth();
        int height = mInfo.getHeight();
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, true);
        // A dpi of 0 is treated as unset and replaced with 300 on the PhotoSize read from the
        // arguments, so later readers of mInfo see 300 as well.
        if (mInfo.dpi == 0) {
            mInfo.dpi = 300;
        }
        // ImageUtils.setDpi may return null, and the scaled bitmap without the DPI tag is used
        // then.
        Bitmap b = ImageUtils.setDpi(scaleBitmap, mInfo.dpi);
        if (b != null) {
            return b;
        }
        return scaleBitmap;
    }

    public interface PhotoListener {
        void btnClick(int type);
    }

    public void setPhotoListener(PhotoListener photoListener) {
        mPhotoListener = photoListener;
    }
}
