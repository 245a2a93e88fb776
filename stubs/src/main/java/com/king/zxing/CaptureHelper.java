package com.king.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.view.SurfaceView;

import com.google.zxing.Result;

/**
 * Stand-in for ZXingLite's CaptureHelper (a camera is a device, so there is no preview and no
 * decoder). Obfuscated names as called: a() onCreate, b() onResume, c() onPause, d() onDestroy,
 * e() restart decoding, f() camera manager, d(boolean) vibrate, i(boolean) full-screen scan,
 * a(Result) the result hook. A decoded code is handed in with {@link #handleDecode(Result)}: it
 * reaches a(Result) only while decoding is on, and decoding stays off until e() or b().
 */
public class CaptureHelper {

    private final Activity activity;
    private final CameraManager cameraManager = new CameraManager();
    private boolean vibrate;
    private boolean fullScreenScan;
    private boolean decoding;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        this.activity = activity;
    }

    /** Whether to vibrate on a result. */
    public CaptureHelper d(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /** Whether the whole preview is scanned rather than the frame only. */
    public CaptureHelper i(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
        return this;
    }

    /** onCreate. */
    public void a() {
        decoding = false;
    }

    /** onResume: decoding on. */
    public void b() {
        decoding = true;
    }

    /** onPause: decoding off, torch off. */
    public void c() {
        decoding = false;
        cameraManager.a(false);
    }

    /** onDestroy. */
    public void d() {
        decoding = false;
    }

    /** Restarts decoding after a result. */
    public void e() {
        decoding = true;
    }

    public CameraManager f() {
        return cameraManager;
    }

    public boolean isDecoding() {
        return decoding;
    }

    /** The result hook; pages override it. */
    public void a(Result result) {
    }

    /**
     * A decoded code from the (absent) camera: while decoding is on, decoding stops, the phone
     * vibrates if set and a(Result) gets it; otherwise it is dropped. Returns whether it was taken.
     */
    public boolean handleDecode(Result result) {
        if (!decoding) {
            return false;
        }
        decoding = false;
        if (vibrate && activity.checkSelfPermission(Manifest.permission.VIBRATE)
                == PackageManager.PERMISSION_GRANTED) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
        a(result);
        return true;
    }

    /** The camera's torch. */
    public static class CameraManager {
        private boolean torch;

        /** Torch on or off. */
        public void a(boolean on) {
            torch = on;
        }

        public boolean isTorchOn() {
            return torch;
        }
    }
}
