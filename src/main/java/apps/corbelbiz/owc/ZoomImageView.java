/*
 * Keeps a running zoom factor and a matrix in step. Each pinch step scales the matrix about the
 * fingers' focus, and reset puts both back and returns to fitted display.
 */
package apps.corbelbiz.owc;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that the user zooms with two fingers; getScale tells the zoom and reset undoes it.
 */
public class ZoomImageView extends AppCompatImageView {

    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamps the total zoom to the range 1 to 5 and turns it back into a step factor.
                // At scale 4, a gesture factor of 1.5 asks for 6, which is clamped to 5, so the
                // step is 1.25.
                float factor = Math.max(1f, Math.min(5f, scale * d.getScaleFactor())) / scale;
                scale *= factor;
                zoom.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                // The image matrix only takes effect in MATRIX scale type.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(zoom);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming to this view.
        detector.onTouchEvent(event);
        return true;
    }

    public float getScale() {
        return scale;
    }

    public void reset() {
        scale = 1f;
        zoom.reset();
        setScaleType(ScaleType.FIT_CENTER);
    }
}
