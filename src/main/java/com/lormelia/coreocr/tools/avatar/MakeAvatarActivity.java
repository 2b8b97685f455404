/*
 * Lets the user pick one image and crops its centre square. The square is scaled so its side is at
 * most MAX_SIDE, previewed, and kept in mAvatar for the save button.
 */
package com.lormelia.coreocr.tools.avatar;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.coreocr.R;
import com.lormelia.coreocr.tools.ToolUtils;

/**
 * 头像制作: makes a square avatar from the centre of a picked image and saves it.
 */
public class MakeAvatarActivity extends MBaseActivity {
    /** Side of the avatar at most. */
    private static final int MAX_SIDE = 1080;

    private ImageView mPreview;
    private Bitmap mAvatar;

    @Override
    protected int getLayoutId() {
        return R.layout.ocr_activity_tools_image;
    }

    @Override
    protected void initView() {
        setActionBarTitle("头像制作");
        showLeftIcon();
        mPreview = getViewById(R.id.iv_preview);
        getViewById(R.id.btn_pick).setOnClickListener(v -> ToolUtils.pickImages(this, 1, ToolUtils.MAX_SIDE, images -> {
            Bitmap square = ToolUtils.centerSquare(images.get(0));
            // The side is capped but never enlarged: a 1500-pixel square becomes 1080 x 1080,
            // while a 600-pixel square stays 600.
            int side = Math.min(square.getWidth(), MAX_SIDE);
            mAvatar = Bitmap.createScaledBitmap(square, side, side, true);
            mPreview.setImageBitmap(mAvatar);
        }));
        // mAvatar holds whatever the last pick produced; before any pick it is still null when
        // handed to save.
        getViewById(R.id.btn_save).setOnClickListener(v -> ToolUtils.save(mContext, mAvatar));
    }
}
