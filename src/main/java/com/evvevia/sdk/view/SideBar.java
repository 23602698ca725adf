/*
 * Custom view that draws 27 index labels evenly down its height and turns touch positions into
 * labels. The touched row is kept in choose, which both highlights it in onDraw and suppresses
 * repeat notifications while the finger stays in one row.
 */
package com.evvevia.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A-Z index column: the letter under a touch goes to the OnTouchingLetterChangedListener.
 */
public class SideBar extends View {
    /**
     * 27 rows; the touch math divides the height by this length, so adding a label changes every
     * row's extent.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint();
    /**
     * Row under the finger, or -1 when nothing is pressed.
     */
    private int choose = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setTextSize(24);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label's baseline sits at the bottom of its row; e.g. height 540 gives rows of 20px
        // and A is drawn at y=20.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            canvas.drawText(LETTERS[i], x, cell * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Rows map linearly from y; e.g. y at 2.5/27 of the height gives (int)2.5 = 2, the C row.
        // Indexes outside 0..26, from drags well beyond the view, are ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger clears the highlight without notifying the listener.
            choose = -1;
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        // Redraws after every event so the highlight follows the finger; returning true keeps the
        // move and up events coming.
        invalidate();
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
