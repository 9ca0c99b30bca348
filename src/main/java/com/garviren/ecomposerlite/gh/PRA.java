package com.garviren.ecomposerlite.gh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Differs from PR only in where the label baseline goes.
 */
public class PRA extends PR {

    public PRA(Context context) {
        super(context);
    }

    public PRA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRA(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The label baseline is placed at the text height, aligning the label to the top.
     */
    @Override
    void setOffSetYTextLabel(float computedHeight) {
        // The label touches the top of the strip instead of being centered.
        labelY = computedHeight ;
    }
}
