/*
 * Wraps Bmob calls that add, delete and list the user's ID photo records. Every method first
 * checks the network and fails with -1 when it is unavailable. add and getPhotoList also require a
 * login and fail with -2 otherwise. Bmob results become onSuccess or onError carrying Bmob's code
 * and message. A successful delete also asks ApiCommonDb to remove the file at photoUrl.
 */
package com.lormelia.idphoto.api;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.dravovo.mdroid.api.ApiCommonDb;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.coreocr.idphoto.model.PhotoDoc;
import com.lormelia.idphoto.AppData;

import java.util.List;

public class ApiPhotoDoc {

    /**
     * 添加证件照
     *
     * @param mContext
     * @param info
     * @param back
     */
    public static void add(Context mContext, PhotoDoc info, ApiDataCallback<PhotoDoc> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
        }else if (!AppData.isLogin()) {
            back.onError(-2, "您还未登录");
        } else {
            // The record is stamped with the logged-in user's id before saving; getPhotoList
            // filters on this same field.
            info.userId = AppData.getMyUserInfo().getUserId();
            info.save( new SaveListener() {
                @Override
                public void done(Object result, BmobException e) {
                    if (e == null) {
                        // The save result is taken as the new object id. It is copied into info so
                        // later calls, such as delete, can address this record.
                        String id = result.toString();
                        if(id == null || id.equals("")){
                            back.onError(-1,e.getMessage());
                        }else {
                            info.setObjectId(id);
                            back.onSuccess(info);
                        }
                    } else {
                        back.onError(e.getErrorCode(), e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 删除
     *
     * @param mContext
     * @param info
     * @param back
     */
    public static void delete(final Context mContext,PhotoDoc info, ApiDataCallback<Boolean> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
        } else {
            info.delete( info.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    if(e == null){
                        //删除远程服务器上的文件
                        ApiCommonDb.deleteFile(mContext,info.photoUrl,null);
                        back.onSuccess(true);
                    }else{
                        back.onError(e.getErrorCode(), e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 我的证件照列表
     *
     * @param mContext
     * @param back
     */
    public static void getPhotoList(Context mContext, ApiDataCallback<List<PhotoDoc>> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
        } else if (!AppData.isLogin()) {
            back.onError(-2, "您还未登录");
        } else {
            int userId = AppData.getMyUserInfo().getUserId();
            BmobQuery<PhotoDoc> query = new BmobQuery<>();
            query.addWhereEqualTo("userId", userId);
            // Returns at most 500 records, newest first by createdAt.
            query.setLimit(500);
            query.order("-createdAt");
            query.findObjects(new FindListener<PhotoDoc>() {
                @Override
                public void done(List<PhotoDoc> object, BmobException e) {
                    if (e == null) {
                        back.onSuccess(object);
                    } else {
                        back.onError(e.getErrorCode(), e.getMessage());
                    }
                }
            });
        }
    }

}
