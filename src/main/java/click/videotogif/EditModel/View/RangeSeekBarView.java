/*
 * Draws and drags a two-thumb range over the whole view. values holds each thumb as a percent, and
 * xOf and valueAt convert between percent and pixel x. The touch handler picks a thumb on press,
 * moves it on drag and drops it on release. Each move keeps the start at or below the end and is
 * reported to the listener, which can read both values through getThumbValue.
 */
package click.videotogif.EditModel.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import click.videotogif.EditModel.listener.RangeSeekListener;

/**
 * 范围进度条: two thumbs on a bar, index 0 the start and 1 the end, whose values are percents of
 * the bar. The thumbs stay on the bar and don't cross.
 */
public class RangeSeekBarView extends View {

    /**
     * Thumb positions as percents from 0 to 100; values[0] never exceeds values[1].
     */
    private final float[] values = {0f, 100f};
    private final int thumbWidth;
    private final Paint[] thumbPaints = {new Paint(), new Paint()};
    private final Paint outsidePaint = new Paint();
    private RangeSeekListener listener;
    // The thumb being dragged, or -1
    private int pressedThumb = -1;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbWidth = (int) (12 * getResources().getDisplayMetrics().density);
        thumbPaints[0].setColor(0xFF2E7D32);
        thumbPaints[1].setColor(0xFFC62828);
        outsidePaint.setColor(0xAA000000);
    }

    public void setRangeSeekListener(RangeSeekListener listener) {
        this.listener = listener;
    }

    public float getThumbValue(int index) {
        return values[index];
    }

    private float usableWidth() {
        // Thumb centres stay half a thumb in from each edge, so the track is the width minus one
        // thumb; the floor of 1 keeps valueAt from dividing by zero or by a negative width before
        // layout.
        return Math.max(1, getWidth() - thumbWidth);
    }

    private float xOf(float value) {
        return thumbWidth / 2f + value / 100f * usableWidth();
    }

    private float valueAt(float x) {
        // On a 212 px bar with 12 px thumbs, x 106 gives (106 - 6) / 200 * 100 = 50, and x 300
        // gives 147, which is clamped to 100.
        float value = (x - thumbWidth / 2f) / usableWidth() * 100f;
        return Math.max(0f, Math.min(100f, value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; where both stand together, the side of the touch decides.
                float startDistance = Math.abs(x - xOf(values[0]));
                float endDistance = Math.abs(x - xOf(values[1]));
                if (startDistance == endDistance) {
                    // With both thumbs at x 106, a touch at 110 takes the end and one at 100 the
                    // start, so stacked thumbs can still be pulled apart.
                    pressedThumb = x > xOf(values[1]) ? 1 : 0;
                } else {
                    pressedThumb = startDistance < endDistance ? 0 : 1;
                }
                if (listener != null) {
                    listener.onThumbPressed(this, pressedThumb, values[pressedThumb]);
                }
                // Returning true on a press keeps the following move and up events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != -1) {
                    float value = valueAt(x);
                    // Each thumb is capped by the other, so dragging the start past the end stops
                    // it at the end's value.
                    values[pressedThumb] = pressedThumb == 0 ? Math.min(value, values[1]) : Math.max(value, values[0]);
                    invalidate();
                    if (listener != null) {
                        listener.onThumbMoved(this, pressedThumb, values[pressedThumb]);
                        listener.onRangeSeeked(this, pressedThumb, values[pressedThumb]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != -1 && listener != null) {
                    listener.onThumbReleased(this, pressedThumb, values[pressedThumb]);
                }
                pressedThumb = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = xOf(values[0]);
        float end = xOf(values[1]);
        canvas.drawRect(0, 0, start, getHeight(), outsidePaint);
        canvas.drawRect(end, 0, getWidth(), getHeight(), outsidePaint);
        canvas.drawRect(start - thumbWidth / 2f, 0, start + thumbWidth / 2f, getHeight(), thumbPaints[0]);
        canvas.drawRect(end - thumbWidth / 2f, 0, end + thumbWidth / 2f, getHeight(), thumbPaints[1]);
    }
}
