/*
 * Stand-in for the carrier one-pass sign-in SDK (com.melsatix.onelogin), which is not available.
 * Only the members cn.evtelix.core.impl.login.onelogin.OneLoginUtils calls. The stand-in shows no
 * authorisation page, so the builder keeps nothing.
 */
package com.melsatix.onelogin.config;

/**
 * 授权页样式配置
 */
public class OneLoginThemeConfig {

    public static class Builder {

        public Builder setDialogTheme(boolean isDialogTheme, int width, int height, int x, int y,
                                      boolean isDialogBottom, boolean isWebViewDialogTheme) {
            return this;
        }

        public Builder setAuthNavReturnImgView(String imgPath, int width, int height, boolean hidden, int offsetX) {
            return this;
        }

        public Builder setLogoImgView(String imgPath, int width, int height, boolean hidden,
                                      int offsetY, int offsetYB, int offsetX) {
            return this;
        }

        public Builder setNumberView(int color, int size, int offsetY, int offsetYB, int offsetX) {
            return this;
        }

        public Builder setSwitchView(String text, int color, int size, boolean hidden,
                                     int offsetY, int offsetYB, int offsetX) {
            return this;
        }

        public Builder setLogBtnLayout(String imgPath, int width, int height, int offsetY, int offsetYB, int offsetX) {
            return this;
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            return this;
        }

        public Builder setSloganView(int color, int size, int offsetY, int offsetYB, int offsetX) {
            return this;
        }

        public Builder setPrivacyLayout(int width, int offsetY, int offsetYB, int offsetX, boolean isTextCenter) {
            return this;
        }

        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig();
        }
    }
}
