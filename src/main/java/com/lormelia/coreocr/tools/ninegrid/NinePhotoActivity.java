package com.lormelia.coreocr.tools.ninegrid;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dravovo.mdroid.tools.ImageUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.coreocr.R;
import com.lormelia.coreocr.tools.ToolUtils;

import java.io.File;

/**
 * 九宫格切图: cuts the centre square of a picked image into 3x3 square pieces and saves the nine,
 * row by row.
 */
public class NinePhotoActivity extends MBaseActivity {

    private ImageView mPreview;
    private Bitmap mSquare;

    @Override
    protected int getLayoutId() {
        return R.layout.ocr_activity_tools_image;
    }

    @Override
    protected void initView() {
        setActionBarTitle("九宫格切图");
        showLeftIcon();
        mPreview = getViewById(R.id.iv_preview);
        getViewById(R.id.btn_pick).setOnClickListener(v -> ToolUtils.pickImages(this, 1, ToolUtils.MAX_SIDE, images -> {
            mSquare = ToolUtils.centerSquare(images.get(0));
            mPreview.setImageBitmap(mSquare);
        }));
        getViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void save() {
        if (mSquare == null) {
            MToast.showShort(mContext, "请先选择图片");
            return;
        }
        int piece = mSquare.getWidth() / 3;
        for (int i = 0; i < 9; i++) {
            Bitmap bmp = Bitmap.createBitmap(mSquare, (i % 3) * piece, (i / 3) * piece, piece, piece);
            // saveToAlbum names files by the millisecond, so each piece gets its number at once,
            // before the next one can take the same name.
            String path = ImageUtils.saveToAlbum(mContext, bmp);
            if (path == null) {
                MToast.showShort(mContext, "保存失败");
                return;
            }
            File saved = new File(path);
            File named = new File(saved.getParent(), saved.getName().replace(".", "_" + (i + 1) + "."));
            if (!saved.renameTo(named)) {
                MToast.showShort(mContext, "保存失败");
                return;
            }
            ImageUtils.notifyScanMediaData(mContext, named.getPath());
        }
        MToast.showShort(mContext, "已保存9张图片到相册");
    }
}
