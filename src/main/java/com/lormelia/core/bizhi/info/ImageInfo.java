package com.lormelia.core.bizhi.info;

import cn.bmob.v3.BmobObject;

/**
 * 壁纸: the full picture's url and its middle-sized thumbnail. type 1 is a phone (portrait)
 * wallpaper, the default; tag is its category, e.g. "风景".
 */
public class ImageInfo extends BmobObject {
    public String url;
    public String thumbMiddle;
    public String tag;
    public int type = 1;

    public String getThumbMiddle() {
        return thumbMiddle;
    }

    /**
     * The picture to show full size: url, or the thumbnail when there is none.
     */
    public String getImageUrl() {
        return url != null ? url : thumbMiddle;
    }
}
