/*
 * Application subclass that keeps process-wide state in statics: the application Context stored in
 * onCreate, a lazily built shared Gson, and a cached logged-in user backed by a JSON string in
 * preferences. Login checks and the user id go through getMyUserInfo, which fills the cache from
 * preferences on first use, while setMyUserInfo writes both the cache and preferences. Theme color
 * and an advert flag are read and written through PrefsUtil. Statics that use globalContext need
 * onCreate to have run first.
 */
package com.dravovo.mdroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.PrefsUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.xutils.DbManager;

public class MBaseAppData extends MultiDexApplication {

    public static DbManager db;
    public static Context globalContext;
    private static UserInfo myUserInfo;
    private static Gson mGson;
    public static String APPCHANNEL = "dravovo";
    public static boolean haveMainActivity = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept so static helpers such as getThemeColor can reach resources; before onCreate runs,
        // getInstance returns null.
        globalContext = this;

    }


    // 获取Context，方便在任何地方使用
    public static Context getInstance() {
        return globalContext;
    }


    public static Gson getGson() {
        if (mGson == null)
            mGson = new Gson();
        return mGson;
    }

    public static Gson getMapGson() {
        // A new Gson is built on every call and is separate from the cached one in getGson. Its
        // Map adapter copies each top-level member as its raw JsonElement, so nested objects and
        // numbers are left unconverted.
        return new GsonBuilder().registerTypeAdapter(Map.class, new JsonDeserializer<Map>() {

            @Override

            public Map deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // 值保持为原始的JsonElement
                HashMap<String, Object> map = new HashMap<>();
                JsonObject jsonObject = json.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    map.put(entry.getKey(), entry.getValue());
                }
                return map;
            }
        }).create();

    }

    public static int getThemeColor() {
        int color = PrefsUtil.getInt("pef_theme", 0);
        // 0 means no saved color, so the actionbar color resource is used; a saved value of 0 also
        // falls back.
        if (color == 0)
            color = getInstance().getResources().getColor(R.color.actionbar);
        return color;

    }

    public static void setThemeColor(int color) {
        PrefsUtil.setInt("pef_theme", color);

    }


    /**
     * Below Android M permissions are granted at install, so it answers true; an empty array also
     * answers true. Otherwise it answers false at the first permission not granted.
     */
    public boolean checkSelfPermission(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this,
                        permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }



    public enum SharedPreKey{
        loginUser,isLogin, isFristBoot, lastVerCode,lbsCity
    }
    /**
     * 注意用户数据保存的方式
     * @param userInfo
     */
    public static void setMyUserInfo(UserInfo userInfo) {

        // Cache and stored JSON are updated together, so a later process start reads the same user
        // back through getMyUserInfo.
        MBaseAppData.myUserInfo = userInfo;
        String userStr = getGson().toJson(userInfo);
        PrefsUtil.setString(SharedPreKey.loginUser.toString(), userStr);
    }

    public static UserInfo getMyUserInfo() {
        // Preferences are read only while the cache is null, so after a null user every call reads
        // them again.
        if (MBaseAppData.myUserInfo == null) {
            String userStr = PrefsUtil.getString(SharedPreKey.loginUser.toString());
            MBaseAppData.myUserInfo = getGson().fromJson(userStr, UserInfo.class);
        }

        return myUserInfo;
    }

    public static int getMyUserId() {
        if(isLogin()){
            return getMyUserInfo().getUserId();
        }else {
            return 0;
        }
    }

    public static boolean isLogin() {
        return getMyUserInfo() != null && getMyUserInfo().getUserId() != null;
    }
    public static boolean getHuaWeiParams(){
        boolean huaweiFlag = MBaseAppData.APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.huawei.getValue().toLowerCase());
        boolean oppoFlag = MBaseAppData.APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.oppo.getValue().toLowerCase());
        // Channels other than the huawei and oppo values always answer true; those two answer the
        // saved flag, which is false until setHuaWeiParams stores one.
        if(!huaweiFlag&&!oppoFlag){
            return true;
        }else {
            return PrefsUtil.getBoolean("PrefParams_Advert",false);
        }

    }
    public static void setHuaWeiParams(boolean result){
        PrefsUtil.setBoolean("PrefParams_Advert",result);
    }


}
