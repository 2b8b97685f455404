/*
 * Holds library-wide constants: the splash ad slot ID, the objectId of the ParamsInfo record that
 * carries the ad switch, and the channel enum.
 */
package com.dravovo.mdroid;

/**
 * 基础库常量：渠道名、广告位和参数记录的ID
 */
public class MBaseConstants {

    /**
     * 开屏广告位ID
     */
    public static final String Ad_Splash_AdID = "887521378";

    /**
     * 广告开关参数记录(ParamsInfo表)的objectId
     */
    public static final String Ad_Params = "kT3vAd9P";

    /**
     * 友盟渠道，getValue()为渠道名，比较时转为小写
     */
    public enum UMENG_CHANNEL {
        /**
         * The constant names are lowercase, while getValue returns the uppercase form, so the two
         * differ in case.
         */
        huawei("HUAWEI"), oppo("OPPO");

        private final String value;

        UMENG_CHANNEL(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
