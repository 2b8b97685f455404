package com.lormelia.idphoto.photo.util;

import android.content.Context;
import android.os.Bundle;

import com.dravovo.mdroid.tools.Tools;
import com.lormelia.coreocr.idphoto.model.PhotoSize;
import com.lormelia.idphoto.ui.activity.PhotoDetailActivity;
import com.lormelia.idphoto.ui.activity.PhotoMakeActivity2;
import com.lormelia.idphoto.ui.activity.PhotoMakeMarryActivity;

/**
 * Opens the photo pages; the size always travels as the "info" extra.
 */
public class PageUtil {

    /**
     * 证件照详情
     */
    public static void openPhotoDetail(Context context, PhotoSize size) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", size);
        Tools.openActivity(context, PhotoDetailActivity.class, bundle);
    }

    /**
     * 制作页: marriage sizes (type 1) get the marriage make screen, every other size the normal one.
     *
     * @param path the picture to make the photo from
     */
    public static void openPhotoMask(Context context, String path, PhotoSize size) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putSerializable("info", size);
        if (size.type == 1) {
            Tools.openActivity(context, PhotoMakeMarryActivity.class, bundle);
        } else {
            Tools.openActivity(context, PhotoMakeActivity2.class, bundle);
        }
    }
}
