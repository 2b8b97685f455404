package com.lormelia.idphoto;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.lormelia.coreocr.idphoto.model.PhotoSizeTypeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Photo scenes and make-screen backgrounds.
 * A background item: name "0" for a plain colour, "1" for an image; value is the swatch shown in
 * the picker, color the colour or drawable resource painted behind the photo.
 */
public class Constants {

    /**
     * 所有证件照场景; the ids are the scene ids of the size catalogue (DbZjz).
     */
    public static final PhotoSizeTypeInfo[] PhotoTypeList = {
            new PhotoSizeTypeInfo(1, "常用尺寸", R.drawable.ic_scene_1),
            new PhotoSizeTypeInfo(2, "各类证件", R.drawable.ic_scene_2),
            new PhotoSizeTypeInfo(3, "签证照", R.drawable.ic_scene_3),
            new PhotoSizeTypeInfo(4, "考试报名", R.drawable.ic_scene_4),
            new PhotoSizeTypeInfo(5, "结婚登记", R.drawable.ic_scene_5),
            new PhotoSizeTypeInfo(6, "职业资格", R.drawable.ic_scene_6),
    };

    /**
     * 首页场景网格: every scene.
     */
    public static final List<PhotoSizeTypeInfo> HomePhotoTypeList = Arrays.asList(PhotoTypeList);

    /**
     * 基础底色; the first one (blue) is the default background.
     */
    public static List<MenuParamInfo> bgBasicList() {
        List<MenuParamInfo> list = new ArrayList<>();
        addColor(list, R.color.idphoto_bg_blue);
        addColor(list, R.color.idphoto_bg_white);
        addColor(list, R.color.idphoto_bg_red);
        addColor(list, R.color.idphoto_bg_light_blue);
        addColor(list, R.color.idphoto_bg_grey);
        return list;
    }

    /**
     * 时尚背景 (images).
     */
    public static List<MenuParamInfo> bgFashionList() {
        List<MenuParamInfo> list = new ArrayList<>();
        addImage(list, R.drawable.idphoto_bg_fashion_1);
        addImage(list, R.drawable.idphoto_bg_fashion_2);
        addImage(list, R.drawable.idphoto_bg_fashion_3);
        return list;
    }

    /**
     * 更多底色.
     */
    public static List<MenuParamInfo> bgMoreList() {
        List<MenuParamInfo> list = new ArrayList<>();
        addColor(list, R.color.idphoto_bg_dark_blue);
        addColor(list, R.color.idphoto_bg_sky_blue);
        addColor(list, R.color.idphoto_bg_dark_red);
        addColor(list, R.color.idphoto_bg_light_grey);
        addColor(list, R.color.idphoto_bg_beige);
        return list;
    }

    /**
     * 结婚照背景; the first one (the standard red) is the default.
     */
    public static List<MenuParamInfo> bgMarryList() {
        List<MenuParamInfo> list = new ArrayList<>();
        addColor(list, R.color.idphoto_bg_marry_red);
        addColor(list, R.color.idphoto_bg_dark_red);
        addImage(list, R.drawable.idphoto_bg_marry_1);
        addImage(list, R.drawable.idphoto_bg_marry_2);
        return list;
    }

    private static void addColor(List<MenuParamInfo> list, int colorRes) {
        list.add(new MenuParamInfo(list.size(), "0", colorRes, colorRes));
    }

    /**
     * The placeholder images serve as their own swatch.
     */
    private static void addImage(List<MenuParamInfo> list, int drawableRes) {
        list.add(new MenuParamInfo(list.size(), "1", drawableRes, drawableRes));
    }
}
