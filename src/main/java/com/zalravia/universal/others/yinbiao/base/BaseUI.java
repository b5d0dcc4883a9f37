/*
 * Activity base for the IPA screens, adding to the shared base activity a word-cleaning helper
 * with the same replacements as BaseFragment.formatWord, and a typed view lookup.
 */
package com.zalravia.universal.others.yinbiao.base;

import android.os.Bundle;
import android.view.View;

public class BaseUI extends com.zalravia.universal.base.BaseUI {

    public static String getFormString(String value) {
        return value.replace(".mp3", "").replace(" ", "").replace("?", "").replace(".", "").replace("’", "").replace(",", "").replace("？", "").replace("_", "").replace("?", "").replace("-", "");
    }

    /**
     * E is inferred from the assignment target, so callers need no cast.
     */
    public <E extends View> E findView(int viewId) {
        try {
            return findViewById(viewId);
        } catch (ClassCastException e) {
            throw e;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
