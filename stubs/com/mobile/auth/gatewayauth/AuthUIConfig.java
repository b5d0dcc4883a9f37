// Stand-in for Aliyun's one-tap number login SDK (not served): the look of the auth page, which the
// plain stand-in never shows.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    /**
     * Every setter ignores its argument and create() returns an empty config, so none of this
     * styling reaches a page, unlike the Aliyun SDK, whose builder keeps these values for its auth
     * page.
     */
    public static class Builder {
        public Builder setPageBackgroundDrawable(android.graphics.drawable.Drawable p0) {
            return this;
        }

        public Builder setAppPrivacyOne(String p0, String p1) {
            return this;
        }

        public Builder setAppPrivacyTwo(String p0, String p1) {
            return this;
        }

        public Builder setAppPrivacyColor(int p0, int p1) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean p0) {
            return this;
        }

        public Builder setLogBtnToastHidden(boolean p0) {
            return this;
        }

        public Builder setNavHidden(boolean p0) {
            return this;
        }

        public Builder setLogoImgDrawable(android.graphics.drawable.Drawable p0) {
            return this;
        }

        public Builder setLogoScaleType(android.widget.ImageView.ScaleType p0) {
            return this;
        }

        public Builder setStatusBarColor(int p0) {
            return this;
        }

        public Builder setWebViewStatusBarColor(int p0) {
            return this;
        }

        public Builder setLightColor(boolean p0) {
            return this;
        }

        public Builder setSloganText(String p0) {
            return this;
        }

        public Builder setLogoOffsetY(int p0) {
            return this;
        }

        public Builder setNumFieldOffsetY(int p0) {
            return this;
        }

        public Builder setLogBtnOffsetY(int p0) {
            return this;
        }

        public Builder setPrivacyOffsetY_B(int p0) {
            return this;
        }

        public Builder setLogoHeight(int p0) {
            return this;
        }

        public Builder setLogBtnHeight(int p0) {
            return this;
        }

        public Builder setNumberSizeDp(int p0) {
            return this;
        }

        public Builder setLogBtnTextSizeDp(int p0) {
            return this;
        }

        public Builder setCheckedImgDrawable(android.graphics.drawable.Drawable p0) {
            return this;
        }

        public Builder setUncheckedImgDrawable(android.graphics.drawable.Drawable p0) {
            return this;
        }

        public Builder setSloganTextColor(int p0) {
            return this;
        }

        public Builder setLogBtnText(String p0) {
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(android.graphics.drawable.Drawable p0) {
            return this;
        }

        public Builder setWebNavTextSizeDp(int p0) {
            return this;
        }

        public Builder setAuthPageActIn(String p0, String p1) {
            return this;
        }

        public Builder setAuthPageActOut(String p0, String p1) {
            return this;
        }

        public Builder setVendorPrivacyPrefix(String p0) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String p0) {
            return this;
        }

        public Builder setPageBackgroundPath(String p0) {
            return this;
        }

        public Builder setLogBtnBackgroundPath(String p0) {
            return this;
        }

        public Builder setScreenOrientation(int p0) {
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
