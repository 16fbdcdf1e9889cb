/*
 * Resolves which supported language code the app should use and applies it to a Context's
 * resources. resolveLanguage prefers the code stored under "UserLanguage", snapped to the
 * supported_language_code array by matchSupportedLanguage. Without one, it picks a supported code
 * containing the system language, falling back to "en-US". setLocale can persist the snapped code,
 * then splits the code into language and country and writes that Locale into the Context's
 * Configuration through the API 24+ path or the older path. The wrap methods resolve and apply
 * without persisting, so the stored choice changes only through setLocale with persistIt true.
 */
package com.ge.comfort.urility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.ge.comfort.R;
import com.ge.commonframework.systemUtility.DataManager;

import java.util.Locale;

public class LocaleHelper {

    private static String resolveLanguage(Context context) {
        String userSelectedValue = DataManager.LoadDataFromLocal(context, "UserLanguage");

        // A stored value of the literal text "null" is treated like no value, the same as null or
        // empty.
        if(null != userSelectedValue && !userSelectedValue.isEmpty()&&!"null".equalsIgnoreCase(userSelectedValue)) {
            return matchSupportedLanguage(context, userSelectedValue);
        }
        String brandDefault = "en-US";
        String systemDefaultValue = Locale.getDefault().getLanguage();

        String[] supportedCodes = context.getResources().getStringArray(R.array.supported_language_code);

        if(supportedCodes.length != 0) {
            // The last supported code that contains the system language wins
            for (String value : supportedCodes) {
                // Example: with codes {"en-US", "fr-CA", "en-GB"} and system language "en", both
                // English codes match and the loop ends on "en-GB"; with system language "ja" none
                // match and "en-US" stays.
                if(value.contains(systemDefaultValue))
                    brandDefault = value;
            }
        }

        // The stored-value case has already returned above, so here the condition holds and
        // brandDefault is what gets returned.
        String resolved = (null == userSelectedValue || userSelectedValue.isEmpty()||"null".equalsIgnoreCase(userSelectedValue)) ? brandDefault : userSelectedValue;
        return resolved;
    }

    // Matches a candidate code to the supported list; returns the matching value, else the first supported code
    private static String matchSupportedLanguage(Context context, String candidate) {
        String[] supportedCodes = context.getResources().getStringArray(R.array.supported_language_code);
        for (String supported : supportedCodes) {
            if (supported.equals(candidate)) {
                return supported;
            }
        }
        // Requires a non-empty supported array; an unknown candidate such as "xx-YY" is replaced
        // by the first entry rather than rejected.
        return supportedCodes[0];

    }

    /**
     * Returns the same code the wrap methods apply, so callers can compare it with a language from
     * elsewhere before calling setLocale.
     */
    public static String getLanguage2(Context context) {
        return resolveLanguage(context);
    }

    public static Context wrapContextWithLanguage(Context context) {
        Context finalContext = setLocale(context, resolveLanguage(context), false);
        return finalContext;
    }

    public static Context wrapContextWithDefaultLanguage(Context context,String language) {
        Context finalContext = setLocale(context, resolveLanguage(context), false);
        return finalContext;
    }

    /**
     * With persistIt the code is first snapped to the supported list and stored, so the applied
     * locale and the stored one agree; without it the language is applied exactly as given.
     */
    public static Context setLocale(Context context, String language, boolean persistIt) {
        if (persistIt) {
            String code = matchSupportedLanguage(context, language);
            DataManager.StoreDataToLocal(context, "UserLanguage", code);
            language = code;
        }

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? updateLocaleApi24(context, language)
                : updateLocaleLegacy(context, language);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateLocaleApi24(Context context, String language) {
        // "fr-CA" or "fr_CA" becomes Locale("fr", "CA"); a code with no separator, or with more
        // than two parts such as "zh-Hant-TW", falls back to Locale("en", "US").
        String[] languageCodeArray = null;
        if (language.contains("-")) languageCodeArray = language.split("-");
        else if (language.contains("_")) languageCodeArray = language.split("_");
        Locale locale = (languageCodeArray != null && languageCodeArray.length == 2)
                ? new Locale(languageCodeArray[0], languageCodeArray[1])
                : new Locale("en", "US");

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        context.createConfigurationContext(configuration);
        Resources resources = context.getResources();
        // The updated configuration is written into the Context's own Resources, and the same
        // Context object is returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }

    @SuppressWarnings("deprecation")
    private static Context updateLocaleLegacy(Context context, String language) {
        String[] languageCodeArray = null;
        // Callers must pass a hyphenated two-part code such as "en-US" here, since the split parts
        // are read directly as language and country below.
        if (language.contains("-")) {
            languageCodeArray = language.split("-");
        }
        Locale locale = new Locale(languageCodeArray[0], languageCodeArray[1]);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        configuration.setLayoutDirection(locale);

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
