package io.dcloud.feature.unimp.config;

import org.json.JSONObject;

/** Stand-in for the uni-app SDK's open options. */
public class UniMPOpenConfiguration {
    public Class<?> splashClass;
    public JSONObject extraData = new JSONObject();
}
