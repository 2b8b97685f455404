package com.lormelia.core.bizhi;

import java.util.Random;

/**
 * 壁纸常量
 */
public class WallPaperConstants {
    private static final int[] PLACEHOLDERS = {R.drawable.bizhi_placeholder_1, R.drawable.bizhi_placeholder_2,
            R.drawable.bizhi_placeholder_3, R.drawable.bizhi_placeholder_4, R.drawable.bizhi_placeholder_5};
    private static final Random RANDOM = new Random();

    /**
     * A placeholder colour drawable, picked at random, shown while a picture loads.
     */
    public static int bgRandom() {
        return PLACEHOLDERS[RANDOM.nextInt(PLACEHOLDERS.length)];
    }
}
