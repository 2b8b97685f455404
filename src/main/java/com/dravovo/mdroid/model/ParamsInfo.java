/*
 * A Bmob table row whose value holds a JSON list of name/value items. isShow parses that list with
 * the shared Gson and looks up the item for the current channel.
 */
package com.dravovo.mdroid.model;

import android.content.Context;

import com.dravovo.mdroid.MBaseAppData;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import cn.bmob.v3.BmobObject;

/**
 * 应用参数表(Bmob)：key为参数名，value为JSON文本，如 [{"name":"huawei","value":"1"}]
 */
public class ParamsInfo extends BmobObject {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 当前渠道(MBaseAppData.APPCHANNEL)的参数值为"1"时返回true。value不是参数列表、没有当前渠道的项
     * 时返回false
     */
    public boolean isShow(Context context) {
        try {
            // If value is null, Gson returns null and the method falls through to false. Malformed
            // JSON throws and is caught below, also giving false.
            List<MenuParamInfo> params = MBaseAppData.getGson().fromJson(value,
                    new TypeToken<List<MenuParamInfo>>() {
                    }.getType());
            if (params != null) {
                for (MenuParamInfo param : params) {
                    // The first item whose name matches decides the result. An item with a null
                    // name throws, is caught, and yields false. For example, with APPCHANNEL
                    // "huawei" and value [{"name":"huawei","value":"1"}], the method returns true.
                    if (param.getName().equals(MBaseAppData.APPCHANNEL)) {
                        // The value is compared through toString with the literal "1". A missing
                        // value throws here and ends as false.
                        return param.getValue().toString().equals("1");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
