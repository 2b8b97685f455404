package com.lormelia.coreocr.idphoto.model;

import java.io.Serializable;

/**
 * 证件照场景 (a group of sizes): id is the scene id that DbZjz.getList(ctx, id) reads.
 */
public class PhotoSizeTypeInfo implements Serializable {
    public int id;
    public String name;
    /** Drawable resource of the scene's icon. */
    public int icon;

    public PhotoSizeTypeInfo(int id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }
}
