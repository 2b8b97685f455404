package com.lormelia.coreocr.idphoto.model;

/**
 * One entry of the assets file "常用.txt": pixel is "WxH" px, size is "WxH" mm.
 */
public class IdPhotoInfo {
    public String name;
    public String pixel;
    public String size;
    public int type;
}
