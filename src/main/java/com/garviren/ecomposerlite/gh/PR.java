/*
 * Draws a counter picker with minus and plus buttons, a label strip and a progress track, and
 * turns touches into changes of the counter on an attached Channel. attach must run first: it
 * creates the listener list, the runnables and the paints, and it stores the Channel that sizing
 * and drawing read. onSizeChanged lays out the regions and sizes the arrows and the label text,
 * onDraw paints them, and onTouchEvent routes presses to the buttons, the label or the track. A
 * held button steps once at once, then repeats through a shared Handler until release, when
 * listeners get the value.
 */
package com.garviren.ecomposerlite.gh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garviren.ecomposerlite.R;
import com.garviren.ecomposerlite.callback.ValueListener;
import com.garviren.ecomposerlite.model.Channel;
import com.garviren.ecomposerlite.model.Rect4;

import java.util.ArrayList;
import java.util.List;

/**
 * Base picker: two square arrow buttons, a center strip showing a label
 * and the counter value, and a track below it.
 */
public class PR extends View {

    /**
     * Plus-shaped outline in the local coordinates of one button box. buildArrows rebuilds it at
     * each size change, and it is drawn after a translate to the right button.
     */
    private Path rightArrowPath;
    /**
     * Horizontal bar for the left button, built on the same grid.
     */
    private Path leftArrowPath;
    private CornerPathEffect cornerEffect;
    /**
     * Set by attach. Sizing, drawing and touch handling all dereference it, so laying out or
     * drawing the picker before attach throws.
     */
    private Channel pickerData;
    /**
     * Created by init, so setNumberPickerListener called before attach finds it null.
     */
    private List<ValueListener> listeners;

    // Paints
    private static Typeface fontTypeface = null;
    private final Paint backgroundPaint = new Paint();
    private final Paint rightFillPaint = new Paint();
    private final Paint leftFillPaint = new Paint();
    private final Paint rightArrowFillPaint = new Paint();
    private final Paint leftArrowFillPaint = new Paint();
    private final Paint leftStrokePaint = new Paint();
    /**
     * The stroke paints also outline the button boxes, and PRT copies their width for its
     * separator.
     */
    final Paint rightStrokePaint = new Paint();
    final Paint bottomLinePaint = new Paint();
    final Paint trackPaint = new Paint();
    final Paint progressPaint = new Paint();
    final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    /**
     * Draws the label text, at whatever size computeLabelHeight last set.
     */
    final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

    /**
     * Rect4 is read as left, top, width, height throughout: right edges are written left + right,
     * and heights are taken from bottom.
     */
    Rect4 leftBounds;
    Rect4 centerBounds;
    Rect4 valueBounds;
    Rect4 rightBounds;
    Rect4 bottomBounds;
    /**
     * The stroke width in pixels from init. The button boxes are inset by it so that their stroke
     * stays inside the box.
     */
    float strokeWidth;
    /**
     * Top offset that centers the square buttons vertically when the height exceeds the side. It
     * is zero when the side had to shrink to fit.
     */
    float verticalOffset;
    /**
     * Four stroke widths, rounded up. It pads both ends of the track and widens the dead gap
     * beside each button.
     */
    float arrowInset;
    /**
     * Baseline of the label text, measured from the top of the center strip.
     */
    float labelY;
    float bottomHeight;

    /**
     * Static, so all pickers share one Handler. stopRepeat removes only this instance's runnables.
     */
    static final Handler handler = new Handler();
    /**
     * Steps the value and reposts itself every 40 ms. Only stopRepeat ends the loop, even when
     * neither held flag is set.
     */
    private Runnable repeatRunnable;
    /**
     * Posted 700 ms after a button press, so repeating begins only after that pause.
     */
    Runnable postRepeatRunnable;
    /**
     * Tell the repeat loop which way to step. They are cleared on release.
     */
    boolean rightHeld = false;
    boolean leftHeld = false;

    private RectF buttonRect;
    /**
     * Set by a tap on the label strip, so that the next release only clears it and does not report
     * a value.
     */
    private boolean labelSelected = false;

    final float sizeRatio = 0.1f;
    private final float insetRatio = 0.04f;
    /**
     * Fraction of the usable height given to the label strip. The track gets the rest.
     */
    private final float goldenRatio = 0.618f;

    public PR(Context context) {
        super(context);
    }

    public PR(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Kept in a static, so every instance shares it; pickers made through the other
        // constructors use whatever an earlier instance loaded.
        fontTypeface = ResourcesCompat.getFont(context, R.font.main_text);

    }

    public PR(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds a plus sign on a grid of five units per side. Its bars span units one to four, and
     * each is one unit thick minus twice the inset. With unit 20 and inset 4, the vertical bar
     * covers x 44..56, y 24..76 and the horizontal bar x 24..76, y 44..56, both centered at 50.
     */
    private void buildRightArrowPath(float sideLength, float inset) {
        rightArrowPath = new Path();
        rightArrowPath.moveTo(2 * sideLength + inset, 1 * sideLength + inset);
        rightArrowPath.lineTo(3 * sideLength - inset, 1 * sideLength + inset);
        rightArrowPath.lineTo(3 * sideLength - inset, 2 * sideLength + inset);
        rightArrowPath.lineTo(4 * sideLength - inset, 2 * sideLength + inset);
        rightArrowPath.lineTo(4 * sideLength - inset, 3 * sideLength - inset);
        rightArrowPath.lineTo(3 * sideLength - inset, 3 * sideLength - inset);
        rightArrowPath.lineTo(3 * sideLength - inset, 4 * sideLength - inset);
        rightArrowPath.lineTo(2 * sideLength + inset, 4 * sideLength - inset);
        rightArrowPath.lineTo(2 * sideLength + inset, 3 * sideLength - inset);
        rightArrowPath.lineTo(1 * sideLength + inset, 3 * sideLength - inset);
        rightArrowPath.lineTo(1 * sideLength + inset, 2 * sideLength + inset);
        rightArrowPath.lineTo(2 * sideLength + inset, 2 * sideLength + inset);
        rightArrowPath.close();
    }

    /**
     * Sends the Channel id and the given value to each listener, in the order they were added.
     */
    private void notifyValueChanged(int index) {
        for (ValueListener listener : listeners) {
            listener.onValueChanged(getPickerData().getId(), index);
        }
    }

    /**
     * The horizontal bar of the plus alone, so the left button shows a minus. With unit 20 and
     * inset 4 it spans x 24..76, y 44..56.
     */
    private void buildLeftArrowPath(float sideLength, float inset) {
        leftArrowPath = new Path();
        leftArrowPath.moveTo(1 * sideLength + inset, 2 * sideLength + inset);
        leftArrowPath.lineTo(4 * sideLength - inset, 2 * sideLength + inset);
        leftArrowPath.lineTo(4 * sideLength - inset, 3 * sideLength - inset);
        leftArrowPath.lineTo(1 * sideLength + inset, 3 * sideLength - inset);
        leftArrowPath.close();
    }

    /**
     * Restores the idle colors that the pressed-color methods swapped, then redraws.
     */
    private void applyThemeColors() {
        rightFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario_claro));
        leftFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario_claro));
        rightArrowFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario));
        leftArrowFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario));
        rightStrokePaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario));
        leftStrokePaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario));
        invalidate();
    }

    /**
     * After a label tap the release only clears the selection and reports nothing. Every other
     * release, including one after a track tap or a tap in a dead gap, stops the repeats and
     * reports the counter.
     */
    private void onTouchReleased() {
        if (!isLabelSelected()) {
            rightHeld = false;
            leftHeld = false;
            stopRepeat();
            notifyValueChanged(getValue());
            applyThemeColors();
            return;
        }
        setLabelSelected(false);
    }

    /**
     * Built once per init. stopRepeat removes exactly these instances.
     */
    private void createRepeatRunnables() {
        // Runnable for repeating
        repeatRunnable = new Runnable() {
            public void run() {
                if (rightHeld) {
                    incrementValue();
                } else if (leftHeld) {
                    decrementValue();
                }
                handler.postDelayed(repeatRunnable, 40);
            }
        };

        // Initial delay before repeats start
        postRepeatRunnable = new Runnable() {
            public void run() {
                handler.post(repeatRunnable);
            }
        };
    }

    /**
     * Removes both the pending start and the running loop, so a release ends the repeats whether
     * it comes before or after the 700 ms pause.
     */
    private void stopRepeat() {
        handler.removeCallbacks(postRepeatRunnable);
        handler.removeCallbacks(repeatRunnable);
    }

    /**
     * Sends only the Channel id to each listener.
     */
    private void notifyLabelTapped() {
        for (ValueListener listener : listeners) {
            listener.onItemSelected(getPickerData().getId());
        }
    }

    /**
     * Sets colors and styles. init sets the stroke widths afterwards, and sizing sets the text
     * sizes.
     */
    private void initPaints() {
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario_claro));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        trackPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario));
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);

        progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_acento));
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);

        rightFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario_claro));
        rightFillPaint.setAntiAlias(true);
        rightFillPaint.setStyle(Paint.Style.FILL);

        leftFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario_claro));
        leftFillPaint.setAntiAlias(true);
        leftFillPaint.setStyle(Paint.Style.FILL);

        rightArrowFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario));
        rightArrowFillPaint.setAntiAlias(true);
        rightArrowFillPaint.setStyle(Paint.Style.FILL);

        leftArrowFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario));
        leftArrowFillPaint.setAntiAlias(true);
        leftArrowFillPaint.setStyle(Paint.Style.FILL);

        rightStrokePaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario));
        rightStrokePaint.setAntiAlias(true);
        rightStrokePaint.setStyle(Paint.Style.STROKE);

        leftStrokePaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario));
        leftStrokePaint.setAntiAlias(true);
        leftStrokePaint.setStyle(Paint.Style.STROKE);

        bottomLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.color_texto));
        bottomLinePaint.setAntiAlias(true);
        bottomLinePaint.setStyle(Paint.Style.STROKE);
        bottomLinePaint.setStrokeWidth(1.0f);

        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario_oscuro));
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);

        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTypeface(fontTypeface);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario_oscuro));
    }

    private boolean isLabelSelected() {
        return labelSelected;
    }

    private void setLabelSelected(boolean labelSelected) {
        this.labelSelected = labelSelected;
    }

    /**
     * The ratio is counter / getMax() and starts at zero, not at getMin(). Counter 5,
     * getMax() 10 and length 452 give 226. Because the division is in float, a getMax() of
     * zero yields infinity or NaN.
     */
    float scaleByValue(float value) {
        return (getValue() * value / getPickerData().getMax());
    }

    /**
     * Creates the listener list, the repeat runnables and the paints.
     */
    void init() {
        // Display density rounded up, then doubled: a density of 2.625 gives 3 and a width of 6
        // px.
        int tickSize = 2 * (int) Math.ceil(getResources().getDisplayMetrics().density);
        listeners = new ArrayList<>();
        createRepeatRunnables();
        initPaints();
        rightStrokePaint.setStrokeWidth(tickSize);
        leftStrokePaint.setStrokeWidth(tickSize);
        strokeWidth = tickSize;
    }

    /**
     * The box in view coordinates is inset by strokeWidth on each side and moved down by
     * verticalOffset. With left 0, side 100, strokeWidth 4 and offset 40, it runs from 4, 44 to
     * 96, 136.
     */
    void drawLeftButton(Canvas canvas) {
        // Draw the button box
        buttonRect = new RectF(leftBounds.left + strokeWidth, leftBounds.top + strokeWidth + verticalOffset, leftBounds.left + leftBounds.right - strokeWidth, leftBounds.top + verticalOffset + leftBounds.bottom - strokeWidth);
        canvas.drawRect(buttonRect, leftFillPaint);
        canvas.drawRect(buttonRect, leftStrokePaint);

        // Draw the arrows themselves
        canvas.save();
        canvas.translate(leftBounds.left, (leftBounds.top + verticalOffset));
        canvas.drawPath(leftArrowPath, leftArrowFillPaint);
        canvas.drawPath(leftArrowPath, leftStrokePaint);
        canvas.restore();
    }

    void drawLabel(Canvas canvas, float offsetX, float offsetYText) {

        canvas.drawText(getPickerData().getLabel() + " " + getPickerData().getCounterText(), offsetX, offsetYText, valuePaint);
    }

    /**
     * Hit zones by x: left of the left box's right edge decrements, and right of the right box's
     * left edge increments. Between the buttons, only an x more than arrowInset from both boxes
     * counts: above centerBounds.bottom it selects the label, below it sets the value from the
     * track.
     */
    void handleTouchDown(MotionEvent event) {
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
            // If label tapped (or touch ignored)
            if ((x > (leftBounds.left + leftBounds.right + arrowInset)) && (x < (rightBounds.left - arrowInset))) {
                if (event.getY() < centerBounds.bottom) {
                    setLabelSelected(true);
                    notifyLabelTapped();
                } else {
                    setValueAtX(x);
                }
                return;
            } else {
                return;
            }
        }
        // Only button presses reach this line. The first step has already happened, and repeats
        // follow if the finger stays down.
        handler.postDelayed(postRepeatRunnable, 700);
    }

    /**
     * Each call makes a new listener list, so listeners added earlier are dropped. Call it before
     * adding listeners and before the first layout, which reads strokeWidth and the Channel.
     */
    public void attach(Channel data) {
        init();
        setPickerData(data);
    }

    /**
     * The unit is one fifth of the button side, and the inset is 4% of the side rounded up: side
     * 100 gives 20 and 4.
     */
    void buildArrows() {
        // The measure arrows are calculated from the size of the left bounding box
        float side = leftBounds.right;
        float actualSide = side * 0.2f;
        float inset = insetRatio * side;

        inset = (float) Math.ceil(inset);

        buildRightArrowPath(actualSide, inset);
        buildLeftArrowPath(actualSide, inset);
    }

    void setValueAtX(float x) {
        // Maps x on the track, inset by arrowInset, onto 0..getMax(). With the track starting
        // at 124, a width of 452 and getMax() 10, x = 350 gives 226 × 11 / 452 = 5. The right
        // edge gives 11, which the upper clamp cuts to 10.
        int index = (int) ((x - valueBounds.left - arrowInset) * (getPickerData().getMax() + 1) / (valueBounds.right - 2 * arrowInset));
        // A touch left of the track start gives an index at or below zero, which this raises to
        // getMin().
        if (index < getPickerData().getMin()) {
            index = getPickerData().getMin();
        }
        if (index > getPickerData().getMax()) {
            index = getPickerData().getMax();
        }
        getPickerData().setCounter(index);
        invalidate();
    }

    /**
     * Same geometry as the left button, placed at rightBounds.
     */
    void drawRightButton(Canvas canvas) {
        // Draw the button box
        buttonRect = new RectF(rightBounds.left + strokeWidth, rightBounds.top + strokeWidth + verticalOffset, rightBounds.left + rightBounds.right - strokeWidth, rightBounds.top + verticalOffset + rightBounds.bottom - strokeWidth);
        canvas.drawRect(buttonRect, rightFillPaint);
        canvas.drawRect(buttonRect, rightStrokePaint);

        // Draw the arrows themselves
        canvas.save();
        canvas.translate(rightBounds.left, (rightBounds.top + verticalOffset));
        canvas.drawPath(rightArrowPath, rightArrowFillPaint);
        canvas.drawPath(rightArrowPath, rightStrokePaint);
        canvas.restore();
    }

    /**
     * Sizes valuePaint from the Channel description, not from the drawn text. The text is measured
     * at size 24, then scaled to span 80% of the strip width: a strip 500 wide and a width of 240
     * give floor(500 × 0.8 × 24 / 240) = 40. If the text is then taller than the strip, the size
     * shrinks to 80% of the size that would just fit: height 130 at size 40 in a strip 111 high
     * gives floor(111 × 40 / 130 × 0.8) = 27.
     */
    float computeLabelHeight() {
        String text = getPickerData().getDescription();
        Rect bounds = new Rect();
        valuePaint.setTextSize(24);
        valuePaint.getTextBounds(text, 0, text.length(), bounds);
        float width = valuePaint.measureText(text);
        // the text should take 80% of the width of the bounds
        float size = (float) Math.floor(centerBounds.right * 0.8f * 24.0f / width);
        valuePaint.setTextSize(size);
        Rect bounds2 = new Rect();
        valuePaint.getTextBounds(text, 0, text.length(), bounds2);
        float textHeight = bounds2.height();

        // shrink the text if it is taller than the label area
        if (textHeight > centerBounds.bottom) {
            float finalHeight = (float) Math.floor(centerBounds.bottom * size / textHeight * 0.8f);
            valuePaint.setTextSize(finalHeight);
            Rect bounds3 = new Rect();
            valuePaint.getTextBounds(text, 0, text.length(), bounds3);
            textHeight = bounds3.height();
        }
        return textHeight;
    }

    void drawTrack(Canvas canvas) {
        // The track background spans the strip minus arrowInset at each end. Its bottom is pulled
        // up by verticalOffset.
        canvas.drawRect(valueBounds.left + arrowInset, valueBounds.top, valueBounds.left - arrowInset + valueBounds.right, valueBounds.top + valueBounds.bottom - verticalOffset, trackPaint);
        float touchX = scaleByValue(valueBounds.right - arrowInset * 2);
        canvas.drawRect(valueBounds.left + arrowInset, valueBounds.top, valueBounds.left + arrowInset + touchX, valueBounds.top + valueBounds.bottom - verticalOffset, progressPaint);
    }

    /**
     * Swaps the fill and arrow colors to show the press. Neither this method nor
     * applyLeftPressedColors invalidates, so the change shows on the next redraw.
     */
    protected void applyRightPressedColors() {
        rightFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario));
        rightArrowFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario_claro));
        rightStrokePaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario_claro));
    }

    protected void applyLeftPressedColors() {
        leftFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario));
        leftArrowFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario_claro));
        leftStrokePaint.setColor(ContextCompat.getColor(getContext(), R.color.color_primario_claro));
    }

    /**
     * Stops at getMax() and invalidates only when the value changed.
     */
    void incrementValue() {
        if (getValue() < getPickerData().getMax()) {
            getPickerData().increment();
            invalidate();
        }
    }

    /**
     * Stops at getMin().
     */
    void decrementValue() {
        if (getValue() > getPickerData().getMin()) {
            getPickerData().decrement();
            invalidate();
        }
    }

    Channel getPickerData() {
        return pickerData;
    }

    int getValue() {
        return getPickerData().getCounter();
    }

    /**
     * Draws the buttons, then the label centered at side + strip width / 2, then the track, then a
     * line across the middle of the bottom strip.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawLeftButton(canvas);
        drawRightButton(canvas);

        float centerX = leftBounds.right;
        centerX += centerBounds.right * 0.5f;
        drawLabel(canvas, centerX, centerBounds.top + labelY);
        drawTrack(canvas);

        // Draw the bottom line
        canvas.drawLine(bottomBounds.left, bottomBounds.top + (bottomBounds.bottom * 0.5f), bottomBounds.right, bottomBounds.top + (bottomBounds.bottom * 0.5f), bottomLinePaint);
    }

    /**
     * The bottom tenth of the height, rounded up, is set aside. The buttons are squares one
     * seventh of the width, shrunk to the remaining height if needed. With w 700 and h 200 this
     * gives a bottom of 20, a usable height of 180, a side of 100 and an offset of 40. The center
     * strip is 500 wide and round(0.618 × 180) = 111 high, and the track takes 180 − 111 −
     * strokeWidth. Arrows, corners and the label baseline are rebuilt, so they follow every
     * resize.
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
        centerBounds = new Rect4(side, 0f, (float) w - 2 * side, Math.round(goldenRatio * usedHeight));
        valueBounds = new Rect4(centerBounds.left, centerBounds.bottom, centerBounds.right, usedHeight - centerBounds.bottom - strokeWidth);
        bottomBounds = new Rect4(0f, usedHeight, w, bottomHeight);
        setRoundCorner(side);
        buildArrows();
        setOffSetYTextLabel(computeLabelHeight());
    }

    /**
     * Returning true for every event keeps the rest of the gesture coming here. A second finger
     * lifting also counts as release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                onTouchReleased();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Listeners accumulate, so one added twice is called twice.
     */
    public void setNumberPickerListener(ValueListener listener) {
        listeners.add(listener);
    }

    /**
     * Centers the text vertically: height 30 in a strip 111 high gives a baseline at 30 + 40.5 =
     * 70.5.
     */
    void setOffSetYTextLabel(float computedHeight) {
        labelY = computedHeight + ((centerBounds.bottom - computedHeight) / 2);
    }

    void setPickerData(Channel channel) {
        pickerData = channel;
    }

    /**
     * The corner radius is 3% of the side, which is 3 px for side 100, applied to the arrow fill
     * and stroke paints.
     */
    void setRoundCorner(float radius) {
        cornerEffect = new CornerPathEffect(radius * 0.03f);
        leftArrowFillPaint.setPathEffect(cornerEffect);
        leftStrokePaint.setPathEffect(cornerEffect);
        rightArrowFillPaint.setPathEffect(cornerEffect);
        rightStrokePaint.setPathEffect(cornerEffect);

    }

}
