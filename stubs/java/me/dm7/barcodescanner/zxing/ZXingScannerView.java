// Stand-in for the dm7 camera barcode scanner view (no camera here): its "camera frame" is the image
// file named by the system property stubs.scanner.image. startCamera() (and resumeCameraPreview)
// decode that frame with the real ZXing decoder and post one handleResult(result) on the main
// looper; no file, an unreadable file or no code in it: nothing is called.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.Collections;

public class ZXingScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ResultHandler resultHandler;
    private boolean cameraOn;
    private Runnable pending;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public ZXingScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        cameraOn = true;
        scanFrame();
    }

    public void stopCamera() {
        cameraOn = false;
        if (pending != null) {
            mainHandler.removeCallbacks(pending);
            pending = null;
        }
    }

    /** Scans again after a result, reporting to the given handler. */
    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        if (cameraOn) {
            // Rescans the same image, so the same result is posted again. The real view waits for
            // a new camera frame that holds a code.
            scanFrame();
        }
    }

    private void scanFrame() {
        if (pending != null) {
            mainHandler.removeCallbacks(pending);
            pending = null;
        }
        final Result result = decode(System.getProperty("stubs.scanner.image"));
        if (result == null) {
            return;
        }
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (cameraOn && resultHandler != null) {
                    resultHandler.handleResult(result);
                }
            }
        };
        mainHandler.post(pending);
    }

    /** Decodes the code in an image file; null when there is none or the file cannot be read. */
    static Result decode(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (NotFoundException e) {
            return null;
        }
    }
}
