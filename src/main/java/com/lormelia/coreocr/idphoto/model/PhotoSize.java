package com.lormelia.coreocr.idphoto.model;

import cn.bmob.v3.BmobObject;

/**
 * 证件照尺寸
 * ppiSize is the pixel size "WxH" (e.g. "295x413"), printSize the print size "WxH" in mm
 * (e.g. "25x35"). type 0 is a normal photo, 1 a marriage photo (two people).
 */
public class PhotoSize extends BmobObject {
    public String name;
    public String ppiSize;
    public String printSize;
    /** Largest file size in KB, 0 when not limited. */
    public int fileSize;
    public int dpi;
    public int type;
    public String memo;

    /**
     * Width in px, read from ppiSize.
     */
    public int getWidth() {
        return Integer.parseInt(ppiSize.split("x")[0].trim());
    }

    /**
     * Height in px, read from ppiSize.
     */
    public int getHeight() {
        return Integer.parseInt(ppiSize.split("x")[1].trim());
    }
}
