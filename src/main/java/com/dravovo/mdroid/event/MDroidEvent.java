/*
 * Groups the event types posted on EventBus. The two answer events carry a flag fixed at
 * construction: AdVideoDialogActivity posts AdVideoEvent, and PageUtils.showAgreementDialog posts
 * AgreementEvent. ThemeEvent and UserEvent carry no data and only signal that shared state
 * changed.
 */
package com.dravovo.mdroid.event;

/**
 * 基础库通过EventBus发送的事件
 */
public class MDroidEvent {

    /**
     * 是否同意观看视频广告(AdVideoDialogActivity的回答)
     */
    public static class AdVideoEvent {
        /**
         * Final and set only in the constructor, so every subscriber receiving the same posted
         * event sees the same answer.
         */
        private final boolean agree;

        public AdVideoEvent(boolean agree) {
            this.agree = agree;
        }

        public boolean isAgree() {
            return agree;
        }
    }

    /**
     * 是否同意用户协议和隐私政策
     */
    public static class AgreementEvent {
        private final boolean agree;

        public AgreementEvent(boolean agree) {
            this.agree = agree;
        }

        public boolean isAgree() {
            return agree;
        }
    }

    /**
     * 主题色已更改，新颜色见MBaseAppData.getThemeColor()
     */
    public static class ThemeEvent {
    }

    /**
     * 登录或退出登录，当前用户见MBaseAppData.getMyUserInfo()
     */
    public static class UserEvent {
    }
}
