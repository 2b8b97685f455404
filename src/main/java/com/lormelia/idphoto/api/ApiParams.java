/*
 * Reads app parameters from Bmob. The Context overload decides whether the running version is in
 * audit mode for this channel. It finds the ParamsInfo row keyed by the version code, parses its
 * JSON value into MenuParamInfo entries and caches the outcome in preferences under a per-version
 * key. The String overload fetches one ParamsInfo by object id and forwards either the object or
 * Bmob's error code and message.
 */
package com.lormelia.idphoto.api;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.model.ParamsInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.PrefsUtil;

import java.util.List;

/**
 * 应用基本参数
 */
public class ApiParams {

    private static String objectId = "FGrORRRi";

    /**
     * 获取参数信息,判断是否审核状态
     */
    public static void getParamsInfo(Context mContext, ApiDataCallback<Boolean> back) {
        int versionCode = AppUtils.getVersionCode(mContext);
        String verPrefKey = "PrefParamsKey"+versionCode;
        // A cached true for this version is reported at once. The server query still runs
        // afterwards and reports its own result, so the callback can be invoked twice.
        if(PrefsUtil.getBoolean(verPrefKey)){
            back.onSuccess(true);
        }
        BmobQuery<ParamsInfo> query = new BmobQuery<ParamsInfo>();
        query.addWhereEqualTo("key", String.valueOf(versionCode));
        // Only the oldest matching row is read: ascending createdAt with a limit of 1.
        query.setLimit(1).order("createdAt").findObjects(new FindListener<ParamsInfo>() {
            @Override
            public void done(List<ParamsInfo> object, BmobException e) {
                // isAudit stays false when the query fails, the result is empty, the JSON does not
                // parse or no entry matches this channel. The preference is written only when a
                // matching channel entry is found.
                boolean isAudit = false;
                if (e == null) {
                    try {
                        ParamsInfo info = object.get(0);
                        List<MenuParamInfo> params = MBaseAppData.getGson().fromJson(info.getValue(),
                                new TypeToken<List<MenuParamInfo>>() {
                                }.getType());
                        if (params != null) {
                            for (MenuParamInfo param : params) {
                                if (param.getName().equals(MBaseAppData.APPCHANNEL)) {
                                    //当前渠道参数的value等于1表示审核状态
                                    isAudit = param.getValue().toString().equals("1");
                                    PrefsUtil.setBoolean(verPrefKey,isAudit);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                back.onSuccess(isAudit);
            }
        });
    }

    /**
     * 通过ID获取数据
     *
     * @param objectId
     * @param back
     */
    public static void getParamsInfo(String objectId, ApiDataCallback<ParamsInfo> back) {
        BmobQuery<ParamsInfo> bmobQuery = new BmobQuery<ParamsInfo>();
        bmobQuery.getObject(objectId, new QueryListener<ParamsInfo>() {
            @Override
            public void done(ParamsInfo object, BmobException e) {
                if (e == null) {
                    back.onSuccess(object);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }

        });


    }

}
