/*
 * Stores the user's chosen language as JSON in a private SharedPreferences file and switches the
 * app's resource locale by language name. Every member is static, so the single enum constant only
 * serves as a holder.
 */
package com.draleza.sdk.core.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.draleza.sdk.core.model.SzLanguage;

import java.util.Locale;

public enum SzLanguageManage {

	INSTANCE;

    public static final String CHINESE_SIMPLE = "chinese simple";
    public static final String CHINESE_TRADITIONAL = "Traditional Chinese";
    public static final String ENGLISH = "english";
    public static final String THAI = "Thai";
    public static final String RUSSIAN = "Russian";

	private static final String FILE_NAME = "sz_language_info";

	private static final String USER_LANGUAGE = "user_language_name";

	public static void setUserLanguage(Context context, SzLanguage language) {
		// Nothing is written when the serialized language is empty, so any earlier choice stays in
		// place; commit writes synchronously.
		String data = language.toJsonString();

		if (SzUtility.checkNull(data)) {
			return;
		}
		SharedPreferences user = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		user.edit().putString(USER_LANGUAGE, data).commit();
	}

	public static SzLanguage getUserLanguage(Context context) {
		SharedPreferences user = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// With nothing stored, a JSON object with id 0 and an empty language and name is parsed
		// instead, so callers get an object rather than null.
		String json = user.getString(USER_LANGUAGE, "{\"id\": 0, \"language\": \"\", \"name\": \"\"}");
		return SzLanguage.getInstance(json);
	}

	public static void setAppLanguagId(Context context, String lanName) {
		// Names match case-insensitively; null, empty and unrecognized names all fall back to
		// English.
		if (SzUtility.checkNull(lanName)) {
			lanName = "";
		}
		if (lanName.equalsIgnoreCase(CHINESE_TRADITIONAL)) {
			changeAppLanguageConfig(context, Locale.TRADITIONAL_CHINESE);
		} else if (lanName.equalsIgnoreCase(CHINESE_SIMPLE)) {
			changeAppLanguageConfig(context, Locale.SIMPLIFIED_CHINESE);
		} else if (lanName.equalsIgnoreCase(ENGLISH)) {
			changeAppLanguageConfig(context, Locale.ENGLISH);
		} else if (lanName.equalsIgnoreCase(THAI)) {
			changeAppLanguageConfig(context, new Locale("th", "TH"));
		} else if (lanName.equalsIgnoreCase(RUSSIAN)) {
			changeAppLanguageConfig(context, new Locale("ru", "RU"));
		} else {
			changeAppLanguageConfig(context, Locale.ENGLISH);
		}
	}

	public static void changeAppLanguageConfig(Context context, Locale myLocale) {
		Resources res = context.getResources();
		Configuration conf = res.getConfiguration();
		// The configuration from getResources is changed in place and then pushed with
		// updateConfiguration, so later resource lookups use the new locale.
		if (conf.locale != myLocale) {
			DisplayMetrics dm = res.getDisplayMetrics();
			conf.locale = myLocale;
			res.updateConfiguration(conf, dm);
		}
	}

}
