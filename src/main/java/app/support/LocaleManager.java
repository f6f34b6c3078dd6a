/*
 * Holds process-wide language state. getLanguage lazily reads the saved language from shared
 * preferences, then applyLocale builds locale-specific Resources and stores them in the static
 * resources field. getPreferences caches one SharedPreferences instance, and getExtraSettings
 * hands out a single shared ExtraSettings object.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.galvetro.equarantine.util.ExtraSettings;

import java.util.Locale;

public class LocaleManager {

    public static String language;
    public static final Object lock = new Object();

    /** Use this shared preference object to get your preference **/
    public static SharedPreferences preferences;

    public static Resources resources;

    public static void applyLocale(Context context) {
        final String lang = language;
        Locale locale;
        // "zh-TW" maps to zh_TW. An empty code follows the device default: zh_TW when the
        // default's name contains "zh" (for example zh_CN), otherwise English. Any other value
        // gives English.
        switch (lang) {
            case "zh-TW":
                locale = new Locale("zh", "TW");
                break;

            case "":
                if (Locale.getDefault().toString().contains("zh")) {
                    locale = new Locale("zh", "TW");
                } else {
                    locale = new Locale("en");
                }
                break;

            default:
                locale = new Locale("en");
                break;
        }
        // Copies the current configuration so the passed context's own configuration is left
        // unchanged; Resources from the derived context use the chosen locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        Context configuredContext = context.createConfigurationContext(configuration);
        resources = configuredContext.getResources();
    }

    public static ExtraSettings extraSettings = new ExtraSettings();
    public static boolean settingsLoaded = false;
    public synchronized static ExtraSettings getExtraSettings() {
        if (settingsLoaded) return extraSettings;
        settingsLoaded = true;
        return extraSettings;
    }

    public static String getLanguage(Context context) {
        synchronized (lock) {
            // Only the first call loads and applies the language, and later calls return the
            // cached value, so a later preference change is not picked up here.
            if (language == null) {
                language = getPreferences(context).getString("language", "");
                applyLocale(context);
            }
            return language;
        }
    }

    public synchronized static SharedPreferences getPreferences(Context appContext) {
        if (preferences == null) {
            // Uses the application context so the cached preferences are not tied to a
            // shorter-lived caller context.
            preferences = appContext.getApplicationContext().getSharedPreferences("com.galvetro.equarantine.settings", Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
