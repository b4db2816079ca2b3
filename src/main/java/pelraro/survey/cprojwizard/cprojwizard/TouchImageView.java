/*
 * Shows a drawable through an image matrix that is reset to a centred fit whenever the bitmap or
 * the view size changes, and is then changed in place by gestures. Every touch goes first to a
 * ScaleGestureDetector whose pinch multiplies the running scale, keeps it within
 * MIN_SCALE..MAX_SCALE and scales the matrix about the fingers' focus; one-finger moves translate
 * the same matrix. scale tracks only the zoom relative to the fit, so fit() resets it together
 * with the matrix.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The image of imageViewer: fitted to the view, zoomed with two fingers (1x to 5x of the fitted
 * size) and moved by dragging.
 */
public class TouchImageView extends ImageView {
    private static final float MIN_SCALE = 1f, MAX_SCALE = 5f;
    private Matrix matrix;
    /**
     * lastX and lastY hold the dragging finger's previous position, which turns each move into a
     * delta.
     */
    private float scale = 1f, lastX, lastY;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Only the clamped ratio is applied, so zoom stops at the limits: at scale 4.8 a
                // gesture factor of 1.25 would give 6, which is clamped to 5, so the matrix scales
                // by 5/4.8.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Fitting needs both a drawable and a non-zero size, so it runs here and on a size change;
        // whichever comes last does the real fit.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /**
     * Centres the whole image in the view at scale 1.
     */
    private void fit(){
        scale = 1f;
        matrix.reset();
        // Without a drawable, or before the first layout, the matrix stays identity.
        if(getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int index = event.getActionIndex();
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            // Only two pointers are handled: if index 0 lifts the other finger is 1, otherwise it
            // is 0.
            case MotionEvent.ACTION_POINTER_UP:
                // Drag on with a finger that stays down.
                index = index == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // During a pinch the matrix is only scaled; the last position still follows
                // pointer 0, so the drag resumes without a jump.
                if(!scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
