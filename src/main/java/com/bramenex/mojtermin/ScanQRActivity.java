package com.bramenex.mojtermin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Full-screen QR scanner; the first code read is returned to the caller with result code 100 and
 * its text in the "patient_xml" extra. The caller asks for the camera permission before starting
 * this screen.
 */
public class ScanQRActivity extends HideSoftKeyboardActivity implements ZXingScannerView.ResultHandler {

    /**
     * Result code MainActivity checks for a scanned code.
     */
    public static final int RESULT_SCANNED = 100;

    ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scanner view is the whole content view. It is also the layout whose touches hide the
        // keyboard.
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    public View getLayout() {
        return mScannerView;
    }

    /**
     * The camera is held only while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Set before the camera starts, so no decoded frame arrives without a handler.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released on every pause, so other apps can use the camera while this one is in the
        // background.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Intent intent = new Intent();
        // The scanned text is passed on unparsed.
        intent.putExtra("patient_xml", result.getText());
        setResult(RESULT_SCANNED, intent);
        // Closing after the first result means later frames are never handled.
        finish();
    }
}
