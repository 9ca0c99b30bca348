/*
 * Shows the label with the entry of a text array picked by the counter, in place of the counter
 * text.
 */
package com.garviren.ecomposerlite.gh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.garviren.ecomposerlite.model.Channel;

/**
 * Picker that labels each value with a text.
 */
public class PRTX extends PR {
    private String[] texts;

    public PRTX(Context context) {
        super(context);
    }

    public PRTX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRTX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawLabel(Canvas canvas, float offsetX, float offsetY) {
        canvas.drawText(getPickerData().getLabel() + " " + texts[getValue()], offsetX, offsetY, valuePaint);
    }

    /**
     * Texts need an entry for every counter value the picker can reach, and must be set before the
     * first draw.
     */
    public void attachWithTexts(Channel data, String[] texts) {
        attach(data);
        this.texts = texts;
    }
}
