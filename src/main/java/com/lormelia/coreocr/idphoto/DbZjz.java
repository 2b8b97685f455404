package com.lormelia.coreocr.idphoto;

import android.content.Context;

import com.dravovo.mdroid.tools.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lormelia.coreocr.idphoto.model.PhotoSize;

import java.util.ArrayList;
import java.util.List;

/**
 * 证件照尺寸库: the size catalogue shipped in assets/zjz_sizes.json, a JSON list of scenes
 * {id, name, sizes: [PhotoSize]}. Scene ids match Constants.PhotoTypeList.
 */
public class DbZjz {
    private static final String FILE = "zjz_sizes.json";

    private static class Scene {
        int id;
        List<PhotoSize> sizes;
    }

    private static List<Scene> load(Context context) {
        String json = FileUtil.getFileStringFromAssets(context, FILE);
        return new Gson().fromJson(json, new TypeToken<List<Scene>>() {
        }.getType());
    }

    /**
     * The sizes of one scene, empty for an unknown scene id.
     */
    public static List<PhotoSize> getList(Context context, int sceneId) {
        List<PhotoSize> list = new ArrayList<>();
        for (Scene scene : load(context)) {
            if (scene.id == sceneId) {
                list.addAll(scene.sizes);
            }
        }
        return list;
    }

    /**
     * Every size whose name contains text, each name and pixel size once (a size listed in
     * several scenes is returned once).
     */
    public static List<PhotoSize> getList(Context context, String text) {
        List<PhotoSize> list = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (Scene scene : load(context)) {
            for (PhotoSize size : scene.sizes) {
                String key = size.name + "|" + size.ppiSize;
                if (size.name.contains(text) && !keys.contains(key)) {
                    keys.add(key);
                    list.add(size);
                }
            }
        }
        return list;
    }
}
