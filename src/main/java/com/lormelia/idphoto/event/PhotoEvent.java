package com.lormelia.idphoto.event;

import com.lormelia.coreocr.idphoto.model.PhotoDoc;

/**
 * EventBus events about photos.
 */
public class PhotoEvent {

    /**
     * A photo document changed in the cloud store (type 0: added).
     */
    public static class PhotoDocEvent {
        public final int type;
        public final PhotoDoc photoDoc;

        public PhotoDocEvent(int type, PhotoDoc photoDoc) {
            this.type = type;
            this.photoDoc = photoDoc;
        }
    }
}
