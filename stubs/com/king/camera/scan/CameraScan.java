// Stand-in for ZXingLite's CameraScan (not served): the scanning session of a screen. The plain
// stand-in opens no camera, so it never reports a result; it only keeps its settings.
package com.king.camera.scan;

import com.king.camera.scan.analyze.Analyzer;

public class CameraScan<T> {
    private final Analyzer<T> analyzer;
    private boolean analyzeImage = true, playBeep, vibrate;

    public CameraScan(Analyzer<T> analyzer) {
        this.analyzer = analyzer;
    }

    public CameraScan<T> setAnalyzeImage(boolean analyze) {
        analyzeImage = analyze;
        return this;
    }

    public CameraScan<T> setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public CameraScan<T> setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }
}
