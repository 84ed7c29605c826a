/*
 * Stand-in for the third-party circular range slider view, which no package registry here serves:
 * a small working replacement. It draws its labels round a circle, index 0 at the top and going
 * clockwise, and marks the labels strictly between the start and end indices. A touch is turned
 * into the nearest label's index by its angle from the centre and moves whichever end is nearer.
 */
package com.bikcrum.circularrangeslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircularRangeSlider extends View {

    public interface OnRangeChangeListener {
        void onRangePress(int startIndex, int endIndex);

        void onRangeChange(int startIndex, int endIndex);

        void onRangeRelease(int startIndex, int endIndex);
    }

    private String[] labels = new String[0];
    private int startIndex;
    private int endIndex;
    private float progress;
    private boolean movingStart;
    private OnRangeChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularRangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setlabels(String[] labels) {
        this.labels = labels;
        invalidate();
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        invalidate();
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setOnRangeChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - paint.getTextSize();
    }

    /** The point of the circle at label position i (fractions allowed). */
    private float[] pointAt(float i, float r) {
        double angle = 2 * Math.PI * i / labels.length;
        return new float[]{getWidth() / 2f + (float) (r * Math.sin(angle)),
                getHeight() / 2f - (float) (r * Math.cos(angle))};
    }

    private boolean isBetween(int i) {
        int n = labels.length;
        int span = (endIndex - startIndex + n) % n;
        int offset = (i - startIndex + n) % n;
        return offset > 0 && (span == 0 || offset < span);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        for (int i = 0; i < labels.length; i++) {
            float[] p = pointAt(i, r);
            paint.setColor(isBetween(i) ? Color.rgb(0x6A, 0x1B, 0x9A) : Color.GRAY);
            paint.setFakeBoldText(i == startIndex || i == endIndex);
            canvas.drawText(labels[i], p[0], p[1] + paint.getTextSize() / 3, paint);
        }
        if (labels.length > 0) {
            float[] p = pointAt(progress, r * 0.6f);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p[0], p[1], paint.getTextSize() / 2, paint);
        }
    }

    private int indexAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        int n = labels.length;
        return ((int) Math.round((angle + 360) * n / 360) % n + n) % n;
    }

    private static int circularDistance(int a, int b, int n) {
        int d = Math.abs(a - b) % n;
        return Math.min(d, n - d);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (labels.length == 0) {
            return false;
        }
        int index = indexAt(event.getX(), event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            movingStart = circularDistance(index, startIndex, labels.length)
                    <= circularDistance(index, endIndex, labels.length);
        }
        if (movingStart) {
            startIndex = index;
        } else {
            endIndex = index;
        }
        invalidate();
        if (listener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onRangePress(startIndex, endIndex);
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onRangeChange(startIndex, endIndex);
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onRangeRelease(startIndex, endIndex);
                    break;
            }
        }
        return true;
    }
}
