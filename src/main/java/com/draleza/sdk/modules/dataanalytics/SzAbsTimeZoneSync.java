package com.draleza.sdk.modules.dataanalytics;

/**
 * Keeps the server's time while the game is in the foreground.
 */
public abstract class SzAbsTimeZoneSync {
    public abstract void startAsyncTimeZone();

    public abstract void stopAsyncTimeZone();

    public abstract long getTimeStamp();

    public abstract void upDataTimeZone() throws Exception;
}
