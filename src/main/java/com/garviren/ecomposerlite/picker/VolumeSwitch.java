/*
 * Draws a channel toggle as a square as wide as the view is high, holding a pulse circle, a
 * shrinking knob and the numeric value, with a label to its right. onSizeChanged derives all
 * geometry and the label text size from the view height, so drawing depends on it having run. A
 * press inside the left track toggles the flag and reports it; a press past the track plus padding
 * reports a fader touch, and only while checked. turnOn and turnOff set the flag and snap the
 * visuals, then start fade and pulse animators whose updates change fadeProgress, currentColor and
 * pulseScale and request redraws.
 */
package com.garviren.ecomposerlite.picker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.garviren.ecomposerlite.R;

/**
 * Volume switch that toggles a channel on and off.
 */
public class VolumeSwitch extends View {

    public interface VolumeFaderListener {

        void onSwitchChanged(int viewId, boolean isChecked);
        void onFaderTouched(int viewId);

    }

    /**
     * Set by turnOff(true) and cleared by turnOn; VolumeRack reads it to keep a channel off when
     * master returns.
     */
    private boolean muted = false;

    /**
     * Index set by bind and returned by getId, so listeners receive it rather than the layout id.
     */
    private int viewId;

    /**
     * Switch side minus twice the padding; presses left of it toggle the switch.
     */
    private int trackLength;

    private float labelY;

    private int textAreaWidth, width;

    private float padding;

    private Paint valuePaint, labelPaint, knobPaint, circlePaint;

    private int value;

    private int primaryColor;
    private int currentColor;
    private int accentColor;
    private int dimmedColor;

    private Point center;

    private String labelText;

    private int inset;

    /**
     * At 1 the knob is drawn full size; the animators run it to 0 when turning on and back to 1
     * when turning off, and the knob radius shrinks with it.
     */
    private float fadeProgress = 1.0f;
    private float pulseScale = 1.0f;
    /**
     * Only the fade animator is kept, so the next turn can cancel it; the pulse animators are not
     * kept.
     */
    private ValueAnimator fadeAnimator;

    private VolumeFaderListener listener;

    private boolean checked = false;

    public VolumeSwitch(Context context) {
        super(context);
        initPaints(context);
    }

    public VolumeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints(context);
    }

    private int resolveColor(Context context, int resourceId) {
        return ContextCompat.getColor(context, resourceId);
    }

    private void initPaints(Context context) {
        Typeface typeface = ResourcesCompat.getFont(context, R.font.inconsolata_bold);
        Typeface normalTypeface = ResourcesCompat.getFont(context, R.font.main_text);
        Typeface boldTypeface = Typeface.create(typeface, Typeface.BOLD);

        inset = 0;

        center = new Point();

        accentColor = resolveColor(context, R.color.color_acento);
        dimmedColor = resolveColor(context, R.color.cs_color_dimmed);
        primaryColor = resolveColor(context, R.color.color_primario_claro);
        // currentColor starts dimmed; the label and value text sizes are set later, in
        // onSizeChanged.
        currentColor = dimmedColor;

        valuePaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTypeface(boldTypeface);
        valuePaint.setColor(primaryColor);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(dimmedColor);

        knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setColor(primaryColor);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTypeface(normalTypeface);
    }

    private void drawKnob(Canvas canvas) {
        // With height 100 the padding is 10, the inset 8 and the center 50, so the radius is 42 *
        // fadeProgress - 10: 32 at full fade, and negative once fadeProgress drops below about
        // 0.24.
        float dimension = (center.x - inset) * fadeProgress - padding;
        canvas.drawCircle(center.x, center.y, dimension, knobPaint);
    }

    /**
     * Only the flag flips here; turnOn or turnOff must be called to animate and update the mute
     * flag. The listener must be set before the first press.
     */
    private void handleTouch(MotionEvent event) {
        if (event.getX() < trackLength) {
            setChecked(!isChecked());
            listener.onSwitchChanged(getId(), isChecked());

        } else if (event.getX() > trackLength + padding && isChecked()) {
                listener.onFaderTouched(getId());
        }
    }

    /**
     * Linear mix per ARGB channel, truncated: ratio 0 gives color1 and ratio 1 gives color2. Red
     * 200 mixed with red 100 at 0.25 gives 175.
     */
    private static int blendColor(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float a = Color.alpha(color1) * inverseRatio + Color.alpha(color2) * ratio;
        float r = Color.red(color1) * inverseRatio + Color.red(color2) * ratio;
        float g = Color.green(color1) * inverseRatio + Color.green(color2) * ratio;
        float b = Color.blue(color1) * inverseRatio + Color.blue(color2) * ratio;
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    private void drawValueText(Canvas canvas) {
        valuePaint.setColor(isChecked() ? primaryColor : currentColor);
        // Baseline that centres the digits vertically: trackLength / 2 is integer division,
        // padding shifts it into the square, and subtracting the mean of ascent and descent moves
        // it down. Height 100 gives 40 + 10 = 50, the square's centre.
        float dimension = trackLength / 2 - (valuePaint.descent() + valuePaint.ascent()) / 2.0f + padding;
        canvas.drawText(getValueText(), center.x, dimension, valuePaint);
    }

    private void drawPulse(Canvas canvas) {
        circlePaint.setColor(currentColor);
        // Radius is center.x - padding scaled by pulseScale: 40 at rest for height 100, and 32 at
        // the 0.8 low point.
        int dimension = (int)(center.x - padding);
        canvas.drawCircle(center.x, center.y, dimension * pulseScale, circlePaint);
    }

    /**
     * Sizes the font from the melody label only, so every switch uses one size whatever its own
     * text. The 24 px measurement scales linearly to 80% of textAreaWidth: 300 px free and 120 px
     * measured give floor(240 * 24 / 120) = 48.
     */
    private void fitLabelText() {
        String text = getResources().getString(R.string.label_melodia);
        Rect bounds = new Rect();
        labelPaint.setTextSize(24f);
        labelPaint.getTextBounds(text, 0, text.length(), bounds);
        float width = labelPaint.measureText(text);
        float available = textAreaWidth * 0.80f;
        float size = (float) Math.floor((available * 24f) / width);
        labelPaint.setTextSize(size);
        Rect bounds2 = new Rect();
        labelPaint.getTextBounds(text, 0, text.length(), bounds2);
        int height = bounds2.height();

        int drawableHeight = this.width - height;

        // Places the baseline so the text height sits centred in the square: side 100 and text
        // height 30 give 30 + 35 = 65.
        labelY = height + (drawableHeight / 2);
    }

    private void drawLabel(Canvas canvas) {
        labelPaint.setColor(isChecked() ? accentColor : currentColor);
        // x = width starts the label at the square's right edge.
        canvas.drawText(getLabelText(), this.width, labelY, labelPaint);
    }

    /**
     * Stops the fade of the last turn, then snaps pulse, knob and colour to the resting values of
     * the current flag. The animators started after it overwrite them frame by frame.
     */
    private void resetVisualState() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        pulseScale = 1.0f;
        fadeProgress = isChecked() ? 0.0f : 1.0f;
        currentColor = isChecked() ? accentColor : dimmedColor;
    }

    private void animateOn() {
        // Fades from 1 to 0 over 200 ms while the colour blends from primary to accent.
        final ValueAnimator animOff = ValueAnimator.ofFloat(1f, 0f);
        animOff.setDuration(200);
        animOff.setInterpolator(new LinearInterpolator());
        animOff.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fadeProgress = (Float) animation.getAnimatedValue();
                currentColor = blendColor(primaryColor, accentColor, 1f - fadeProgress);
                postInvalidate();
            }
        });
        fadeAnimator = animOff;
        animOff.start();

        // Scales the pulse down to 0.8 and back over 300 ms, alongside the fade.
        final ValueAnimator animPulse = ValueAnimator.ofFloat(1f, 0.8f, 1f);
        animPulse.setDuration(300);
        animPulse.setInterpolator(new LinearInterpolator());
        animPulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pulseScale = (Float)animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animPulse.start();
    }

    private void animateOff() {
        // Fades from 0 to 1 over 300 ms while the colour blends from accent to dimmed; the pulse
        // matches animateOn.
        final ValueAnimator animOff = ValueAnimator.ofFloat(0f, 1f);
        animOff.setDuration(300);
        animOff.setInterpolator(new LinearInterpolator());
        animOff.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fadeProgress = (Float)animation.getAnimatedValue();
                currentColor = blendColor(accentColor, dimmedColor, fadeProgress);
                postInvalidate();
            }
        });
        fadeAnimator = animOff;
        animOff.start();

        final ValueAnimator animPulse = ValueAnimator.ofFloat(1f, 0.8f, 1f);
        animPulse.setDuration(300);
        animPulse.setInterpolator(new LinearInterpolator());
        animPulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pulseScale = (Float)animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animPulse.start();
    }

    /**
     * Gets the label text for the view.
     *
     * @return the label text
     */
    private String getLabelText() {
        return labelText;
    }

    /**
     * Displayed value.
     *
     * @return int value
     */
    private int getValue() {
        return value;
    }

    private String getValueText() {
        return Integer.toString(getValue());
    }

    /**
     * Flips the flag only, with no redraw or animation.
     */
    private void setChecked(boolean checked) {
        this.checked = checked;
    }

    private void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    private void setValue(int value) {
        this.value = value;
    }

    /**
     * Redraws with the new number but leaves the state and animations alone.
     */
    public void updateValue(int value) {
        setValue(value);
        invalidate();
    }

    /**
     * Binds the switch to an id, its initial state, the value to display and its label.
     *
     * @param viewId Id reported to the listener.
     * @param isChecked State of the view (on or off).
     * @param value Value to display.
     * @param labelText Label drawn beside the switch.
     */
    public void bind(int viewId, boolean isChecked, int value, String labelText) {
        this.setId(viewId);
        setChecked(isChecked);
        // Turning through turnOn or turnOff plays the animation; a switch that starts off is also
        // marked muted.
        if (isChecked()) {
            turnOn();
        } else {
            turnOff(true);
        }
        setValue(value);
        setLabelText(labelText);
    }
    /**
     * Turns off the view.
     */
    public void turnOff(boolean withMute) {
        setChecked(false);
        // Runs after the flag is set, so it snaps to the new state and cancels any fade still
        // running.
        resetVisualState();
        invalidate();
        // true marks the channel muted in master; false keeps the flag as it is, which is how
        // VolumeRack turns channels off when master switches off.
        if (withMute) {
            setMutedInMaster(true);
        }
        animateOff();
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * Turns on the view.
     */
    public void turnOn() {
        setChecked(true);
        resetVisualState();
        invalidate();
        setMutedInMaster(false);
        animateOn();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int getId() {
        return viewId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Paint order matters: the pulse first, then the knob over it, then the value text, then
        // the label beside the square.
        drawPulse(canvas);

        drawKnob(canvas);

        drawValueText(canvas);

        drawLabel(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The switch is a square as wide as the view is high; the rest of the width holds the label.
        width = h;

        // With h 100: padding 10, trackLength 80, inset 8, center (50, 50) and value text 40 px.
        padding = width * 0.1f;

        trackLength = (int) (width - padding * 2);

        inset = (int)(trackLength * 0.1f);

        center.x = width / 2;

        center.y = center.x;

        valuePaint.setTextSize(trackLength * 0.5f);

        // w - h is zero or negative when the view is no wider than it is high, which leaves no
        // room for the label.
        this.textAreaWidth = w - h;

        fitLabelText();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            handleTouch(event);
        }
        // Returns true for every action so the view keeps receiving the gesture; only ACTION_DOWN
        // does anything.
        return true;
    }

    @Override
    public void setId(int viewId) {
        this.viewId = viewId;
    }

    public void setMutedInMaster(boolean mute) {
        muted = mute;
    }

    /**
     * Must be set before the first press, since handleTouch calls it directly.
     */
    public void setOnVolumenFaderListener(VolumeFaderListener l) {
        listener = l;
    }
}
