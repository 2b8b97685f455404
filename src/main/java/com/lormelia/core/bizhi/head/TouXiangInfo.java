package com.lormelia.core.bizhi.head;

import cn.bmob.v3.BmobObject;

/**
 * 头像: thumbUrl is the avatar picture; type is its category (0 none).
 */
public class TouXiangInfo extends BmobObject {
    public String thumbUrl;
    public int type;
}
