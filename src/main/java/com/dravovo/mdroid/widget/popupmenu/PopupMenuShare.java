package com.dravovo.mdroid.widget.popupmenu;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;

import java.io.File;

/**
 * Bottom share popup. 分享图片 reports "image" to the listener, which then hands the picture to
 * shareImagePath; 取消 closes it.
 */
public class PopupMenuShare extends BaseBottomAnimDialog {

    private final Context mContext;

    public PopupMenuShare(View targetView) {
        super(targetView, true);
        mContext = targetView.getContext();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_share;
    }

    @Override
    public void initView(View root) {
        root.findViewById(R.id.mdroid_share_image).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPopupWindowItemClick("image");
            }
            dismiss();
        });
        root.findViewById(R.id.mdroid_share_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Opens the system share sheet with the picture at the path. A picture the gallery knows (as
     * ImageUtils.saveToAlbum registers it) goes as its gallery Uri, any other as a file Uri.
     */
    public void shareImagePath(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, getImageUri(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.mdroid_share_title)));
    }

    private Uri getImageUri(String path) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = mContext.getContentResolver().query(images,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(images, String.valueOf(cursor.getLong(0)));
            }
        }
        return Uri.fromFile(new File(path));
    }
}
