package com.lormelia.core.bizhi.api;

import android.text.TextUtils;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.bizhi.info.ImageInfo;

import java.util.List;

/**
 * 壁纸接口 (Bmob table ImageInfo)
 */
public class ApiImage {

    /**
     * Wallpapers, newest first: of the tag when tag is not empty, of the type when type > 0
     * (1 phone wallpapers), at most limit after skipping skip.
     */
    public static void getImageList_Android(String tag, int type, int limit, int skip, ApiDataCallback<List<ImageInfo>> back) {
        BmobQuery<ImageInfo> query = new BmobQuery<>();
        if (!TextUtils.isEmpty(tag)) {
            query.addWhereEqualTo("tag", tag);
        }
        if (type > 0) {
            query.addWhereEqualTo("type", type);
        }
        query.setLimit(limit);
        query.setSkip(skip);
        query.order("-createdAt");
        query.findObjects(new FindListener<ImageInfo>() {
            @Override
            public void done(List<ImageInfo> list, BmobException e) {
                if (e == null) {
                    back.onSuccess(list);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }
}
