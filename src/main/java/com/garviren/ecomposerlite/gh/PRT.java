/*
 * Shows a time in milliseconds as minutes and seconds beside a label, reusing the parent picker's
 * buttons and track, with the center split into a label area and a time area. Tapping the left or
 * right half of the time area selects minutes or seconds. An underline marks the choice, and it
 * sets the button step to 60000 or 1000. Button steps keep the value between 3000 and 179000, and
 * track taps set whole seconds. Sizing order matters: the time text size must be set before the
 * colon width is measured.
 */
package com.garviren.ecomposerlite.gh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garviren.ecomposerlite.R;
import com.garviren.ecomposerlite.model.Channel;
import com.garviren.ecomposerlite.model.Rect4;
import com.garviren.ecomposerlite.util.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Picker for a time value in milliseconds, with a minutes/seconds selector.
 */
public class PRT extends PR {
    /**
     * Half the time area's width: the x split between minutes and seconds, measured from the
     * area's left edge.
     */
    private float labelOffsetX;
    private Rect4 timeBounds;
    private float textHeight;
    private float labelBaselineY;
    /**
     * Width of "00:" at the time text size, which is also the length of the underline.
     */
    private float colonWidth;
    private final Paint separatorPaint = new Paint();
    private final NumberFormat twoDigitFormat = new DecimalFormat("00");
    /**
     * Picks the button step: 60000 when true, 1000 otherwise.
     */
    private boolean minutesMode = false;

    private final float fillRatio = 0.65f;

    public PRT(Context context) {
        super(context);
    }

    public PRT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRT(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The underline sits halfway up the margin above the centered digits: a time area 117 high
     * with text 45 high leaves a margin of 36, so the line is at 18. From the split point it runs
     * one colonWidth left for minutes or right for seconds.
     */
    private void drawTimeLabel(Canvas canvas, float offsetX, float offsetY) {

        float fraction = (timeBounds.bottom - textHeight) / 4f;
        float xSep = timeBounds.left + labelOffsetX;
        // mark the selected minutes or seconds part
        canvas.drawLine(xSep, timeBounds.top + fraction, isMinutesMode() ? xSep - colonWidth : xSep + colonWidth, timeBounds.top + fraction, separatorPaint);
        canvas.drawText(twoDigitFormat.format((Utils.minutesPart(getValue()))) + ":" + twoDigitFormat.format(Utils.secondsPart(getValue())), offsetX, offsetY, labelPaint);
    }

    /**
     * Sizes labelPaint from "000:000", which is two digits wider than the drawn mm:ss, so the
     * drawn text fills less than 80% of the time width. Unlike computeLabelHeight, the first size
     * here is not floored. The baseline then centers the text vertically.
     */
    private void computeTextHeight() {
        String text = "000:000";
        Rect bounds = new Rect();
        labelPaint.setTextSize(24);
        labelPaint.getTextBounds(text, 0, text.length(), bounds);
        float width = labelPaint.measureText(text);
        // the text should take 80% of the width of the bounds
        float size = timeBounds.right * 0.8f * 24.0f / width;
        labelPaint.setTextSize(size);
        Rect bounds2 = new Rect();
        labelPaint.getTextBounds(text, 0, text.length(), bounds2);
        textHeight = bounds2.height();

        // shrink the text if it is taller than the time area
        if (textHeight > timeBounds.bottom) {
            float finalHeight = (float) Math.floor(timeBounds.bottom * size / textHeight * 0.8f);
            labelPaint.setTextSize(finalHeight);
            Rect bounds3 = new Rect();
            labelPaint.getTextBounds(text, 0, text.length(), bounds3);
            textHeight = bounds3.height();
        }
        labelBaselineY = textHeight + ((timeBounds.bottom - textHeight) / 2);
    }

    private void computeColonWidth() {
        String text = "00:";
        Rect bounds2 = new Rect();
        labelPaint.getTextBounds(text, 0, text.length(), bounds2);
        colonWidth = labelPaint.measureText(text);
    }

    private boolean isMinutesMode() {
        return minutesMode;
    }

    private void setMinutos(boolean minutosSeleccionados) {
        this.minutesMode = minutosSeleccionados;
    }

    @Override
    void drawLabel(Canvas canvas, float offsetX, float offsetYText) {
        canvas.drawText(getPickerData().getLabel(), offsetX, offsetYText, valuePaint);
    }

    /**
     * The buttons work as in the parent. Between them, a touch below the top strip goes to the
     * track. In the strip, the two time-area halves pick minutes or seconds, and the label area is
     * ignored. Since nothing selects the label, every release reports the value.
     */
    @Override
    protected void handleTouchDown(MotionEvent event) {
        float x = event.getX();

        // Decrement if left button tapped
        if (x < (leftBounds.left + leftBounds.right)) {
            applyLeftPressedColors();
            decrementValue();
            leftHeld = true;
        }
        // Increment if right button tapped
        else if (x > rightBounds.left) {
            applyRightPressedColors();
            incrementValue();
            rightHeld = true;
        } else {
            // Track tapped, or the minutes/seconds part of the time selected
            if (event.getY() > centerBounds.bottom) {
                setValueAtX(x);
                return;
            }
            if ((x > timeBounds.left) && (x < (timeBounds.left + labelOffsetX))) {
                setMinutos(true);
            } else if ((x > (timeBounds.left + labelOffsetX)) && (x < rightBounds.left)) {
                setMinutos(false);
            } else {
                return;
            }
            invalidate();
            return;
        }
        handler.postDelayed(postRepeatRunnable, 700);
    }

    /**
     * Calls init directly, not the parent attach, so that the separator paint can copy the stroke
     * width init has just set.
     */
    @Override
    public void attach(Channel data) {
        super.init();
        separatorPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_acento));
        separatorPaint.setAntiAlias(true);
        separatorPaint.setStyle(Paint.Style.STROKE);
        separatorPaint.setStrokeWidth(rightStrokePaint.getStrokeWidth());
        setPickerData(data);
    }

    @Override
    void setValueAtX(float x) {
        // The position is scaled by getMax() - getMin(), truncated to whole seconds (4567
        // becomes 4000), then raised to at least getMin().
        int index = (int) ((x - leftBounds.right - arrowInset) * (getPickerData().getMax() - getPickerData().getMin()) / (valueBounds.right - 2 * arrowInset));
        index = index / 1000 * 1000;
        if (index < getPickerData().getMin()) {
            index = getPickerData().getMin();
        }
        getPickerData().setCounter(index);
        invalidate();
    }

    @Override
    void drawTrack(Canvas canvas) {
        canvas.drawRect(valueBounds.left + arrowInset, valueBounds.top, valueBounds.left + valueBounds.right - arrowInset, valueBounds.top + valueBounds.bottom - verticalOffset, trackPaint);
        float touchX = scaleByValue(valueBounds.right - 2 * arrowInset);
        canvas.drawRect(valueBounds.left + arrowInset, valueBounds.top, valueBounds.left + arrowInset + touchX, valueBounds.top + valueBounds.bottom - verticalOffset, progressPaint);
    }

    /**
     * Refuses a step that would pass 179000 instead of clamping it: at 150000 in minutes mode,
     * 210000 is refused and the value stays. These bounds do not read getMin() or getMax().
     */
    @Override
    void incrementValue() {

        if (!isMinutesMode()) {
            if ((getValue() + 1000) > 179000) {
                return;
            }
            getPickerData().setCounter(getValue() + 1000);
        } else {
            if ((getValue() + 60000) > 179000) {
                return;
            }
            getPickerData().setCounter(getValue() + 60000);
        }
        invalidate();
    }

    /**
     * Same rule for the lower bound of 3000: at 62000 in minutes mode, 2000 is refused.
     */
    @Override
    void decrementValue() {
        if (!isMinutesMode()) {
            if ((getValue() - 1000) < 3000) {
                return;
            }
            getPickerData().setCounter(getValue() - 1000);
        } else {
            if ((getValue() - 60000) < 3000) {
                return;
            }
            getPickerData().setCounter(getValue() - 60000);
        }
        invalidate();
    }

    /**
     * The time text is centered in the time area, at centerBounds.left + centerBounds.right +
     * labelOffsetX.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawLeftButton(canvas);
        drawRightButton(canvas);
        float centerX = leftBounds.right + (centerBounds.right * 0.5f);
        drawLabel(canvas, centerX, centerBounds.top + labelY);
        drawTrack(canvas);
        drawTimeLabel(canvas, centerBounds.left + centerBounds.right + labelOffsetX, timeBounds.top + labelBaselineY);
        // Draw the bottom line
        canvas.drawLine(bottomBounds.left, bottomBounds.top + (bottomBounds.bottom * 0.5f), bottomBounds.right, bottomBounds.top + (bottomBounds.bottom * 0.5f), bottomLinePaint);
    }

    /**
     * Redoes the parent's layout. With w 700 and h 200: side 100 and usable width 500, a label
     * area 300 wide and round(0.65 × 180) = 117 high, and a time area from x 400, 200 wide, split
     * at x 500. The track spans the full usable width.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The bottom tenth of the height holds the separator line
        bottomHeight = (float) Math.ceil(h * 0.1f);
        float side = (float) w / 7;
        float usedHeight = h - bottomHeight;
        if (side > usedHeight) {
            side = usedHeight;
            verticalOffset = 0;
        } else {
            verticalOffset = (float) Math.ceil((usedHeight - side) / 2.0f);
        }
        arrowInset = (float) Math.ceil(strokeWidth * 4);
        leftBounds = new Rect4(0f, 0f, side, side);
        rightBounds = new Rect4((float) w - side, 0f, side, side);
        float usedWith = w - 2 * side;
        centerBounds = new Rect4(side, 0f, (float) Math.ceil(usedWith * (0.6f)), Math.round(fillRatio * usedHeight));
        timeBounds = new Rect4(centerBounds.left + centerBounds.right, 0f, usedWith - centerBounds.right, centerBounds.bottom);
        // split point between the minutes and the seconds
        labelOffsetX = (timeBounds.right) * 0.5f;

        valueBounds = new Rect4(centerBounds.left, centerBounds.bottom, usedWith, usedHeight - centerBounds.bottom - strokeWidth);
        bottomBounds = new Rect4(0f, usedHeight, w, bottomHeight);

        setRoundCorner(side);
        buildArrows();
        computeTextHeight();
        setOffSetYTextLabel(computeLabelHeight());
        // Measures with the labelPaint size that computeTextHeight set, so it must come after it.
        computeColonWidth();
    }
}
