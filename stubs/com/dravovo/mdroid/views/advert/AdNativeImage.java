// Stand-in for the ad view of the maker's base library (com.dravovo.mdroid.views.advert), which
// shows a native image ad from an ad network. No ad network is reached here: the view stays empty.
package com.dravovo.mdroid.views.advert;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Native image ad slot of the banner; never holds an ad.
 */
public class AdNativeImage extends FrameLayout {

    public AdNativeImage(Context context) {
        super(context);
    }

    public AdNativeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
