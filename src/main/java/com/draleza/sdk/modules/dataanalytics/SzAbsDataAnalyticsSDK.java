package com.draleza.sdk.modules.dataanalytics;

import com.draleza.sdk.core.logger.SzAbstractFileLogger;

/**
 * The analytics module as the core sees it: its event logger and its server-time sync.
 */
public abstract class SzAbsDataAnalyticsSDK {
    protected SzAbstractFileLogger absSzDataAnalytics;
    protected SzAbsTimeZoneSync absSzTimeZoneSync;

    public SzAbstractFileLogger getAbsSzDataAnalytics() {
        return absSzDataAnalytics;
    }

    public SzAbsTimeZoneSync getAbsSzTimeZoneSync() {
        return absSzTimeZoneSync;
    }
}
