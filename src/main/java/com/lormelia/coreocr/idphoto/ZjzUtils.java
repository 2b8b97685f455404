package com.lormelia.coreocr.idphoto;

import android.view.Gravity;
import android.widget.LinearLayout;

import com.lormelia.coreocr.idphoto.model.PhotoSize;

/**
 * 证件照工具
 */
public class ZjzUtils {

    /**
     * Layout params of the make screen's photo panel: the given height in px and the width that
     * keeps the size's aspect, e.g. 413 px high for 295x413 gives 295 px wide. Centred in its
     * LinearLayout parent.
     */
    public static LinearLayout.LayoutParams getPanelLayoutParams(int height, PhotoSize size) {
        int width = Math.round(height * (float) size.getWidth() / size.getHeight());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        return params;
    }
}
