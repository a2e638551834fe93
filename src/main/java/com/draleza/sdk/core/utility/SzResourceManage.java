/*
 * Resolves resource names to ids at runtime through Resources.getIdentifier against the
 * application package, so callers can refer to layouts, drawables, strings, colors, view ids and
 * dimensions by name. Most lookups use the SzApplication singleton as context, while the view and
 * dimension lookups use the context the caller passes. Localized strings are chosen by appending a
 * language suffix to the name before the string lookup.
 */
package com.draleza.sdk.core.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.draleza.sdk.SzApplication;

public class SzResourceManage {

    /**
     * getIdentifier returns 0 when no resource matches, and that 0 is handed straight back to the
     * caller unchanged.
     */
    public static int findLayoutIdByName(String name) {
        Context context = SzApplication.getInstance();
        int layout_id = context.getResources().getIdentifier(name, "layout",
                context.getPackageName());
        return layout_id;
    }

    public static int findDrawableIdByName(String name) {
        Context context = SzApplication.getInstance();
        int drawable_id = context.getResources().getIdentifier(name, "drawable",
                context.getPackageName());
        return drawable_id;
    }

    /**
     * Maps the user's language to a suffix: a language of "Thai" turns "title" into "title_RTH",
     * and any unlisted language falls back to "_EN". The suffixed name must exist as a string
     * resource, because getString on the 0 id of a failed lookup throws
     * Resources.NotFoundException.
     */
    public static String findDefaultLocStringByName(String name) {
        String lanName = SzLanguageManage.getUserLanguage(SzApplication.getInstance()).language;
        // Pick the localized resource suffix for the user's language, English by default
        if (lanName.equalsIgnoreCase("Traditional Chinese")) {
            name = name + "_RTW";
        } else if (lanName.equalsIgnoreCase("chinese simple")) {
            name = name + "_CN";
        } else if (lanName.equalsIgnoreCase("english")) {
            name = name + "_EN";
        } else if (lanName.equalsIgnoreCase("Thai")) {
            name = name + "_RTH";
        } else if (lanName.equalsIgnoreCase("Russian")) {
            name = name + "_RRU";
        } else {
            name = name + "_EN";
        }
        Context context = SzApplication.getInstance();
        return context.getString(findStringIdByName(name));
    }

    public static String findStringByName(String name) {
        Context context = SzApplication.getInstance();
        return context.getString(findStringIdByName(name));
    }

    private static int findStringIdByName(String name) {
        Context context = SzApplication.getInstance();
        int string_id = context.getResources().getIdentifier(name, "string",
                context.getPackageName());
        return string_id;
    }

    public static int findColorIdByName(String name) {
        Context context = SzApplication.getInstance();
        int color_id = context.getResources().getIdentifier(name, "color",
                context.getPackageName());
        return color_id;
    }

    public static View findViewByName(Activity context, String name) {
        return context.findViewById(findViewIdByName(context, name));
    }

    public static int findViewIdByName(Context context, String name) {
        int view_id = context.getResources().getIdentifier(name, "id",
                context.getPackageName());
        return view_id;
    }

    /**
     * Returns the dimension converted to whole pixels for the given context's display metrics; an
     * unknown name gives id 0, which makes getDimensionPixelSize throw
     * Resources.NotFoundException.
     */
    public static int findDimenHightByName(Context context, String name){
        int id = context.getResources().getIdentifier(name, "dimen", context.getPackageName());
        return context.getResources().getDimensionPixelSize(id);
    }

}
