/*
 * Fetches avatar records from the Bmob table TouXiangInfo one page at a time. The result goes to
 * an ApiDataCallback, and each query calls either onSuccess or onError.
 */
package com.lormelia.core.bizhi.head;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.dravovo.mdroid.tools.ApiDataCallback;

import java.util.List;

/**
 * 头像接口 (Bmob table TouXiangInfo)
 */
public class ApiHead {

    /**
     * Avatars, newest first: of the type when type > 0, at most limit after skipping skip.
     */
    public static void getHeadList(int type, int limit, int skip, ApiDataCallback<List<TouXiangInfo>> back) {
        BmobQuery<TouXiangInfo> query = new BmobQuery<>();
        // A type of 0 or below adds no filter, so avatars of every category are returned.
        if (type > 0) {
            query.addWhereEqualTo("type", type);
        }
        query.setLimit(limit);
        query.setSkip(skip);
        query.order("-createdAt");
        query.findObjects(new FindListener<TouXiangInfo>() {
            @Override
            public void done(List<TouXiangInfo> list, BmobException e) {
                // On failure the Bmob error code and message go to onError, and no list is passed
                // on.
                if (e == null) {
                    back.onSuccess(list);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }
}
