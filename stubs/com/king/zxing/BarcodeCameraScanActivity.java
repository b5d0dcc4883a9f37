// Stand-in for ZXingLite's BarcodeCameraScanActivity (not served): a scanning screen. It shows the
// subclass layout and starts a scanning session with the subclass analyzer; the plain stand-in opens
// no camera, so onScanResultCallback is only reached when something hands it a result.
package com.king.zxing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;

public abstract class BarcodeCameraScanActivity extends AppCompatActivity {
    private CameraScan<Result> cameraScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initUI();
    }

    public abstract int getLayoutId();

    public void initUI() {
        cameraScan = new CameraScan<>(createAnalyzer());
        initCameraScan(cameraScan);
    }

    public void initCameraScan(CameraScan<Result> cameraScan) {
    }

    public CameraScan<Result> getCameraScan() {
        return cameraScan;
    }

    public abstract Analyzer<Result> createAnalyzer();

    public abstract void onScanResultCallback(AnalyzeResult<Result> result);
}
