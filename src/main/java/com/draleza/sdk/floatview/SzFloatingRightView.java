package com.draleza.sdk.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Right menu panel, shown when the ball docks on the right. Its content is the float_view_right
 * layout, which holds the same ids as float_view_left.
 */
public class SzFloatingRightView extends SzFloatMenu {
    public SzFloatingRightView(Context context) {
        super(context);
    }

    public SzFloatingRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SzFloatingRightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        View.inflate(getContext(), getResources().getIdentifier("float_view_right", "layout",
                getContext().getPackageName()), this);
    }
}
