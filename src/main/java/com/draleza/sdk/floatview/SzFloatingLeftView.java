/*
 * Builds the left-hand menu panel by inflating the float_view_left layout into itself, which the
 * base constructors need done before they look up its children.
 */
package com.draleza.sdk.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SzFloatingLeftView extends SzFloatMenu  {
    public SzFloatingLeftView(Context context) {
        super(context);
    }

    public SzFloatingLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SzFloatingLeftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // The layout id is looked up by name in the app's package; the lookup yields 0 when no
        // layout has that name.
        int layoutId = getResources().getIdentifier("float_view_left", "layout",
                getContext().getPackageName());
        View.inflate(getContext(), layoutId, this);
    }
}
