// Stand-in for the range seek bar library, which is not served: a track from android:min to
// android:max (0 to 100 by default) with two thumbs at its ends, or one at its max with
// android:singleLine="true". A touch takes the nearer thumb and moves it with the finger; the
// listener hears each change.
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final float rangeMin, rangeMax;
    private final boolean single;
    private float left, right;
    private boolean movingLeft;
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sorted by attribute id, as obtainStyledAttributes needs.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.max, android.R.attr.singleLine, android.R.attr.min});
        // This stub reads the range and mode from android:max, android:singleLine and android:min,
        // whereas the library takes them from its own rsb_ attributes such as rsb_min, rsb_max and
        // rsb_mode.
        rangeMax = a.getInt(0, 100);
        single = a.getBoolean(1, false);
        rangeMin = a.getInt(2, 0);
        a.recycle();
        left = single ? rangeMax : rangeMin;
        right = rangeMax;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float thumbRadius() {
        return getHeight() / 2f;
    }

    private float valueAt(float x) {
        float r = thumbRadius();
        float fraction = (x - r) / Math.max(getWidth() - 2 * r, 1);
        return rangeMin + Math.max(0f, Math.min(1f, fraction)) * (rangeMax - rangeMin);
    }

    private float xOf(float value) {
        float r = thumbRadius();
        return r + (value - rangeMin) / (rangeMax - rangeMin) * (getWidth() - 2 * r);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                movingLeft = single || Math.abs(value - left) <= Math.abs(value - right);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, movingLeft);
                }
                // fall through: the thumb jumps to the finger
            case MotionEvent.ACTION_MOVE:
                if (movingLeft) {
                    left = single ? value : Math.min(value, right);
                } else {
                    right = Math.max(value, left);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(this, left, single ? left : right, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this, movingLeft);
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(r, r - 2, getWidth() - r, r + 2, paint);
        paint.setColor(Color.rgb(233, 30, 99));
        canvas.drawRect(single ? r : xOf(left), r - 2, xOf(single ? left : right), r + 2, paint);
        canvas.drawCircle(xOf(left), r, r * 0.8f, paint);
        if (!single) {
            canvas.drawCircle(xOf(right), r, r * 0.8f, paint);
        }
    }
}
