// Stand-in for ZXingLite's DecodeConfig (not served): what to decode and in which area of the frame.
package com.king.zxing;

import com.google.zxing.DecodeHintType;

import java.util.Map;

/**
 * The values are only stored and nothing here reads them, so hints and scan area change nothing,
 * unlike ZXingLite.
 */
public class DecodeConfig {
    private Map<DecodeHintType, Object> hints;
    private boolean fullAreaScan = true;
    private float areaRectRatio = 0.8f;
    private int areaRectVerticalOffset, areaRectHorizontalOffset;

    public DecodeConfig setHints(Map<DecodeHintType, Object> hints) {
        this.hints = hints;
        return this;
    }

    public DecodeConfig setFullAreaScan(boolean fullAreaScan) {
        this.fullAreaScan = fullAreaScan;
        return this;
    }

    public DecodeConfig setAreaRectRatio(float ratio) {
        areaRectRatio = ratio;
        return this;
    }

    public DecodeConfig setAreaRectVerticalOffset(int offset) {
        areaRectVerticalOffset = offset;
        return this;
    }

    public DecodeConfig setAreaRectHorizontalOffset(int offset) {
        areaRectHorizontalOffset = offset;
        return this;
    }
}
