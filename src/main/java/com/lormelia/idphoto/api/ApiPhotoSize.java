/*
 * Fetches the list of ID photo size presets from Bmob. It fails at once with -1 when no network is
 * available, and otherwise forwards the result list or Bmob's error code and message.
 */
package com.lormelia.idphoto.api;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.coreocr.idphoto.model.PhotoSize;

import java.util.List;

public class ApiPhotoSize {
    /**
     * 证件照列表
     *
     * @param mContext
     * @param skip
     * @param back
     */
    public static void getPhotoSizeList(Context mContext, int type,int skip, ApiDataCallback<List<PhotoSize>> back) {
        if(!NetUtils.isNetworkAvailable(mContext)){
            back.onError(-1, "请连接网络后重试");
        }else{
            BmobQuery<PhotoSize> query = new BmobQuery<>();
            // A type of 0 or less adds no type filter, so presets of every type are returned.
            if(type > 0){
                query.addWhereEqualTo("type",type);
            }
            // Results are capped at 500 rows in the server's default order.
            query.setLimit(500);
            query.findObjects(new FindListener<PhotoSize>() {
                @Override
                public void done(List<PhotoSize> object, BmobException e) {
                    if(e == null){
                        back.onSuccess(object);
                    }else{
                        back.onError(e.getErrorCode(),e.getMessage());
                    }
                }
            });
        }
    }

}
