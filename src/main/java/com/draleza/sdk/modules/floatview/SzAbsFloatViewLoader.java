package com.draleza.sdk.modules.floatview;

import android.app.Activity;

/**
 * The float ball module as the core sees it.
 */
public abstract class SzAbsFloatViewLoader {
    public abstract void setActivity(Activity activity);

    public abstract void hideFloatView();

    public abstract void showFloatView();

    public abstract void reloadLanguage();

    public abstract void release();
}
