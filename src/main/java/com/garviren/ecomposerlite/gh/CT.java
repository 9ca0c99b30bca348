/*
 * Draws a 56-cell keyboard (eight groups of seven white keys) across the view's width, with
 * half-height black keys between cells and a translucent accent band over the range chosen in the
 * bound Settings. onDraw reads the tonic, octave and span from the model on every frame, and keyX
 * turns tonic and octave into the band's x offset. A touch-down on the left or right half of the
 * view is reported to the bound ProgressListener as state 7 or 6. bind must run before the first
 * draw or touch, because both read the fields it sets.
 */
package com.garviren.ecomposerlite.gh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garviren.ecomposerlite.R;
import com.garviren.ecomposerlite.model.Settings;
import com.garviren.ecomposerlite.midi.ProgressListener;

public class CT extends View {

    /**
     * Positions within a group of seven cells (key % 7) after which no black key is drawn.
     */
    private static final int[] noBlackKeyPositions = {2, 6};
    /**
     * Steps of a 12-step octave that are black keys; isBlackKey tests a tonic against this list.
     */
    private static final int[] blackKeyOffsets = {1, 3, 6, 8, 10};
    /**
     * Steps of a 12-step octave that are white keys; a step's index here is its column among the
     * seven white cells, e.g. step 7 is column 4.
     */
    private static final int[] whiteKeyOffsets = {0, 2, 4, 5, 7, 9, 11};

    private Settings model;
    private Paint backgroundPaint;
    private Paint whiteKeyPaint;
    private Paint blackKeyPaint;
    private Paint accentPaint;
    private int viewWidth;
    private ProgressListener listener;

    private boolean locationFetched = false;

    public CT(Context context) {
        super(context);
        initPaints();
    }

    public CT(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CT(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Returns x relative to the keyboard's left edge, and the caller adds left. A black key sits
     * half a cell right of the white key below it. Example: key 3, octave 2, cellWidth 10 gives 5 +
     * 1*10 + 140 = 155.
     */
    private int keyX(int key, int octave, int left, int cellWidth) {
        int x = 0;
        if (isBlackKey(key)) {
            x += cellWidth / 2;
            key--;
        }
        int whiteKey = whiteKeyIndex(key);
        x += whiteKey * cellWidth;
        x += octave * 7 * cellWidth; // Move to the correct octave.
        return x;
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.cs_keyboard_bg));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        whiteKeyPaint = new Paint();
        whiteKeyPaint.setColor(ContextCompat.getColor(getContext(), R.color.cs_keyboard_tecla_blanca));
        whiteKeyPaint.setStyle(Paint.Style.FILL);
        whiteKeyPaint.setAntiAlias(true);

        blackKeyPaint = new Paint();
        blackKeyPaint.setColor(ContextCompat.getColor(getContext(), R.color.cs_keyboard_tecla_negra));
        blackKeyPaint.setStyle(Paint.Style.FILL);

        accentPaint = new Paint();
        accentPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_acento));
        accentPaint.setAntiAlias(true);
        // Set after setColor because setColor also replaces the alpha; 55 of 255 leaves the keys
        // visible under the band.
        accentPaint.setAlpha(55);
    }

    private void notifyKey(int key) {
        listener.onStateChange(key);
    }

    private void handleTouch(MotionEvent e) {
        // viewWidth is halved with integer division, and x exactly at the middle counts as left
        // and sends 7. E.g. width 1000: x 500 sends 7, anything above 500 sends 6.
        notifyKey(e.getX() > viewWidth / 2 ? 6 : 7);
    }

    private int whiteKeyIndex(int key) {
        for (int i = 0; i < whiteKeyOffsets.length; i++) {
            if (whiteKeyOffsets[i] == key) {
                return i;
            }
        }
        // Any step not in whiteKeyOffsets, including a black step passed directly, falls back to
        // column 0.
        return 0;
    }

    private boolean hasBlackKey(int key) {
        boolean hasBlack = true;
        // Only the position within the group of seven matters, so key 9 is treated like key 2.
        key = key % 7;
        for (int offset : noBlackKeyPositions) {
            if (offset == key) {
                hasBlack = false;
                break;
            }
        }
        return hasBlack;
    }

    private boolean isBlackKey(int key) {
        boolean isBlack = false;
        for (int offset : blackKeyOffsets) {
            if (offset == key) {
                isBlack = true;
                break;
            }
        }
        return isBlack;
    }

    public void bind(Settings model, ProgressListener listener) {
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Queries the on-screen location once; the result is discarded.
        if (!locationFetched) {
            getLocationOnScreen(new int[2]);
            locationFetched = true;
        }
        // Integer division leaves up to 55 spare pixels, which left splits evenly on both sides.
        // E.g. width 1000 gives cellWidth 17, 952 px used, and left 24.
        int cellWidth = getWidth() / 56;
        int left = (getWidth() - (cellWidth * 56)) / 2;

        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        int keyX = left;
        for (int key = 0; key < 56; key++) {
            // Each cell is inset 1 px on both sides, so a 2 px strip of background shows between
            // neighbouring keys.
            canvas.drawRect(keyX + 1, 0, cellWidth - 1 + keyX, getHeight() - 1, whiteKeyPaint);
            keyX += cellWidth;
        }
        keyX = left;
        // A second pass, so the black keys paint over the white cells they straddle.
        for (int key = 0; key < 56; key++) {
            if (hasBlackKey(key)) {
                // The black key starts halfway through this cell and is cellWidth - 1 wide, so it
                // covers the boundary with the next cell. E.g. cellWidth 17 and left 24 put key
                // 0's black key at 33..49.
                int blackX = keyX + 1 + cellWidth / 2;
                canvas.drawRect(blackX, 0, blackX + (cellWidth - 1), getHeight() / 2, blackKeyPaint);
            }
            keyX += cellWidth;
        }
        // The band spans model.getSpan() full groups of seven cells; keyX returns an offset from
        // the keyboard edge, so left is added when drawing.
        int selectorWidth = cellWidth * 7 * model.getSpan();
        int x = keyX(model.getTonic(), model.getOctave(), left, cellWidth);
        canvas.drawRect(left + x, 0, left + x + selectorWidth, getHeight() - 1, accentPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept for handleTouch's left/right split.
        viewWidth = w;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleTouch(event);
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view, though only
        // ACTION_DOWN is acted on.
        return true;
    }
}
