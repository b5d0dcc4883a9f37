// Stand-in for ZXingLite's QRCodeAnalyzer (not served): the analyzer that reads QR codes.
package com.king.zxing.analyze;

import com.google.zxing.Result;
import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.DecodeConfig;

public class QRCodeAnalyzer implements Analyzer<Result> {
    private final DecodeConfig config;

    public QRCodeAnalyzer(DecodeConfig config) {
        this.config = config;
    }
}
