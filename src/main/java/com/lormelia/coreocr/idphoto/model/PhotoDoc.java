package com.lormelia.coreocr.idphoto.model;

import cn.bmob.v3.BmobObject;

/**
 * 我的证件照: a saved photo's URL and name, its owner and the size it was made for.
 */
public class PhotoDoc extends BmobObject {
    public String photoName;
    public String photoUrl;
    public Integer userId;
    private PhotoSize photoSize;

    public PhotoSize getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(PhotoSize photoSize) {
        this.photoSize = photoSize;
    }
}
