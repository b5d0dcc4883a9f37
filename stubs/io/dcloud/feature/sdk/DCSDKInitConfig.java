package io.dcloud.feature.sdk;

/** Stand-in for the uni-app SDK's start options (kept, not used: no mini-program runtime here). */
public final class DCSDKInitConfig {
    public boolean capsule, enableBackground;
    public String menuDefFontSize, menuDefFontColor, menuDefFontWeight, customOAID;

    public static final class Builder {
        private final DCSDKInitConfig config = new DCSDKInitConfig();

        public Builder setCapsule(boolean v) { config.capsule = v; return this; }

        public Builder setMenuDefFontSize(String v) { config.menuDefFontSize = v; return this; }

        public Builder setMenuDefFontColor(String v) { config.menuDefFontColor = v; return this; }

        public Builder setMenuDefFontWeight(String v) { config.menuDefFontWeight = v; return this; }

        public Builder setEnableBackground(boolean v) { config.enableBackground = v; return this; }

        public Builder setCustomOAID(String v) { config.customOAID = v; return this; }

        public DCSDKInitConfig build() { return config; }
    }
}
