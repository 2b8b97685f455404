/*
 * Shows one avatar and saves it to the album. The picture comes either from a "path" extra, in
 * which case the pick button is hidden, or from a gallery photo cropped to a square. Both routes
 * go through load, whose Glide request delivers into mTarget. mTarget is the only place that sets
 * mBitmap, so save works only once a load has finished.
 */
package com.lormelia.core.bizhi.head;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dravovo.mdroid.tools.GlideEngine;
import com.dravovo.mdroid.tools.ImageUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.WallPaperConstants;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * 头像: shows the avatar given as "path" (a URL or file path); without it 选择图片 picks a photo
 * (cropped square). 保存 saves the picture shown to the album.
 */
public class PhotoHeadActivity extends MBaseActivity {
    private ImageView iv_head;
    /** The picture shown, null until loaded. */
    private Bitmap mBitmap;

    /**
     * Glide target that keeps mBitmap in step with what the view shows. mBitmap is set on success
     * and dropped when Glide clears the request, after which that bitmap must no longer be used.
     */
    private final CustomTarget<Bitmap> mTarget = new CustomTarget<Bitmap>() {
        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            iv_head.setImageDrawable(placeholder);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            mBitmap = resource;
            iv_head.setImageBitmap(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // After a failure mBitmap stays null, because load reset it, so save refuses rather
            // than saving an earlier picture.
            MToast.showShort(mContext, "图片加载失败");
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            mBitmap = null;
            iv_head.setImageDrawable(placeholder);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.bizhi_activity_photo_head;
    }

    @Override
    protected void initView() {
        setActionBarTitle("头像");
        showLeftIcon();
        iv_head = findViewById(R.id.iv_head);
        View btn_pick = findViewById(R.id.btn_pick);
        btn_pick.setOnClickListener(v -> pickImage());
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
        // A missing extra means the screen was opened for picking, so the pick button stays
        // visible and nothing loads until a photo is chosen.
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            btn_pick.setVisibility(View.GONE);
            load(path);
        }
    }

    private void load(String path) {
        // Cleared before the request so that save cannot write the previous picture while a new
        // one is loading.
        mBitmap = null;
        Glide.with(this).asBitmap().load(path).placeholder(WallPaperConstants.bgRandom()).into(mTarget);
    }

    private void pickImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(false)
                .enableCrop(true)
                .withAspectRatio(1, 1)
                .isSingleDirectReturn(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result != null && result.size() > 0) {
                            // getCutPath is the cropped square file, since cropping is enabled
                            // with a 1:1 ratio, so that path is loaded rather than the original.
                            load(result.get(0).getCutPath());
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void save() {
        if (mBitmap == null) {
            MToast.showShort(mContext, "请先选择头像");
            return;
        }
        MToast.showShort(mContext, ImageUtils.saveToAlbum(mContext, mBitmap) == null ? "保存失败" : "已保存到相册");
    }
}
