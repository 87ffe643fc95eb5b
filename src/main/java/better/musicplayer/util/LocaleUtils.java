/*
 * Resolves locales for the app: the country from the SIM or the system, a language code from the
 * saved language preference, and resources or contexts switched to a chosen locale. getLocaleFor
 * maps a preference tag to a Locale, falling back to MainApplication's getLocale().
 * getLanguageCode turns that Locale into a short code with a Chinese script suffix.
 */
package better.musicplayer.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import better.musicplayer.MainApplication;

import strings.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocaleUtils {

    /**
     * Index 0 is "default", and getLocaleFor treats it like an unknown tag because it requires an
     * index above 0.
     */
    public static final List<String> SUPPORTED_LANGUAGES = Arrays.asList(
            "default",
            "de", "es", "id", "en", "fil", "fr", "it", "ms", "pt", "ru", "tr",
            "ar", "fa", "hi", "te",
            "th", "ko", "zh_tw", "zh_cn", "ja"
    );

    public static String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) MainApplication.Companion.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getSimCountryIso();
        // An empty SIM country, for example when there is no SIM, falls back to the system
        // locale's country.
        if (StringUtils.isEmpty(countryCode)) {
            countryCode = LocaleUtils.getSystemLocale().getCountry();
        }
        return countryCode;
    }

    public static String getLanguageCode() {
        Locale locale = getLocaleFor(AppPrefs.getLanguageSelect());
        String languageCode = locale.getLanguage();
        String chineseLanguage = new Locale("zh").getLanguage();
        if (chineseLanguage.equalsIgnoreCase(languageCode)) {
            String country = locale.getCountry();
            // Taiwan and Hong Kong give the traditional suffix and every other country gives
            // simplified. Locale.TRADITIONAL_CHINESE has country TW, so it yields "zh_tw".
            boolean traditional = "tw".equalsIgnoreCase(country) || "hk".equalsIgnoreCase(country);
            languageCode += "_" + (traditional ? "tw" : "cn").toLowerCase();
        }
        return languageCode;
    }

    public static Locale getLocaleFor(String languageTag) {
        Locale locale = null;
        // The lookup is case-sensitive, so "DE" falls back to the app locale. For "zh_tw" and
        // "zh_cn" the first loop pass already returns the Chinese constant.
        if (languageTag != null && SUPPORTED_LANGUAGES.indexOf(languageTag) > 0) {
            for (String supportedLanguage : SUPPORTED_LANGUAGES) {
                if ("zh_tw".equalsIgnoreCase(languageTag)) {
                    locale = Locale.TRADITIONAL_CHINESE;
                } else if ("zh_cn".equalsIgnoreCase(languageTag)) {
                    locale = Locale.SIMPLIFIED_CHINESE;
                } else if (languageTag.equals(supportedLanguage)) {
                    locale = new Locale(languageTag);
                }
                if (locale != null) {
                    return locale;
                }
            }
        }
        return MainApplication.Companion.getInstance().getLocale();
    }

    public static Locale getSystemLocale() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

    public static void updateLocale(Context context, Locale locale) {
        Resources res = context.getApplicationContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.setLocale(locale);
        } else {
            conf.locale = locale;
        }
        // On N and later the locale also becomes the default LocaleList and the JVM default. Older
        // versions push the changed configuration into the resources with updateConfiguration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            conf.setLocales(localeList);
            context.createConfigurationContext(conf);

            Locale.setDefault(locale);
        } else {
            res.updateConfiguration(conf, dm);
        }
    }

    public static Context wrapContext(Context ctx, Locale locale) {
        return createConfigContext(ctx, locale);
    }

    /**
     * The configuration is copied, so the original context's resources keep their locale while the
     * returned context uses the new one. The JVM default locale changes as well.
     */
    private static Context createConfigContext(Context ctx, Locale locale) {
        Locale.setDefault(locale);
        Resources res = ctx.getResources();
        Configuration cfg = new Configuration(res.getConfiguration());
        cfg.setLocale(locale);
        return ctx.createConfigurationContext(cfg);
    }

}
