package com.lormelia.idphoto.model;

/**
 * A banner page: a drawable resource (when positive) or an image url.
 */
public class AdvertCustomData {
    public int resId;
    public String url;
}
