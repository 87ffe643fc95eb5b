/*
 * Persists drainage and ad-report state in the "pref_app" shared preferences of
 * MediationAdLoader's activity, reached through a lazily created singleton. Typed getters and
 * setters wrap the preference calls and fall back to empty or zero results when the key is empty
 * or no activity is set. Per-ad keys are made by adding a suffix to the ad key, such as
 * "_drainage_app_list" or "_drainage_show_time". Each ad's app list is stored as Gson JSON, read
 * by getDrainageAppList and rewritten by removeDrainageApp.
 */
package app.ads;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.List;

import mediation.ad.adapter.MediationAdLoader;
import mediation.ad.drainage.DrainageApp;

public class DrainageStore {
    private static volatile DrainageStore instance;

    private DrainageStore() {}
    /**
     * Double-checked locking; because the field is volatile, another thread that sees it non-null
     * also sees the fully built instance.
     */
    public static DrainageStore getInstance() {
        if (instance == null) {
            synchronized (DrainageStore.class) {
                if (instance == null) {
                    instance = new DrainageStore();
                }
            }
        }
        return instance;

    }
    public long getLong2(String key){
        return getLongPref(key,0);
    }

    public String getAdReportDate(){
        if (MediationAdLoader.activity != null) {
            return getStringWithDefault("ad_report_date", "");
        }
        return "";
    }

    public boolean getBoolean2(String key,boolean defaultValue){
        if (TextUtils.isEmpty(key))
            return defaultValue;
        if (MediationAdLoader.activity != null) {
            return MediationAdLoader.activity.getSharedPreferences("pref_app", Application.MODE_PRIVATE).getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public String getLocalDrainageConfig(){
        return getString2("local_drainage_config");
    }

    public long getLongValue(String key) {
        return getLongPref(key, 0);
    }
    /**
     * An empty key or a missing activity yields 0 whatever defaultValue is; defaultValue applies
     * only when the key is absent from the preferences.
     */
    public long getLongPref(String key,long defaultValue){
        if (TextUtils.isEmpty(key))
            return 0;
        if (MediationAdLoader.activity != null) {
            return MediationAdLoader.activity.getSharedPreferences("pref_app", Application.MODE_PRIVATE).getLong(key, defaultValue);
        }
        return 0;
    }

    /**
     * When nothing is stored, getString2 gives an empty string and Gson returns null for empty
     * input, so callers must handle a null list, as removeDrainageApp does.
     */
    public List<DrainageApp> getDrainageAppList(String adKey) {
        String content = getString2(adKey + "_drainage_app_list");
        Gson gson = new Gson();
        return gson.fromJson(content, new TypeToken<List<DrainageApp>>() {
        }.getType());
    }

    public long getDrainageRefreshTime() {
        return getLongPref("drainage_firebase_refresh_time",0);
    }

    public long getDrainageShowTime(String key) {
        return getLongPref( key + "_drainage_show_time",0);
    }

    public String getString2(String key){
        if (TextUtils.isEmpty(key))
            return "";
        if (MediationAdLoader.activity != null)
            return MediationAdLoader.activity.getSharedPreferences("pref_app", Application.MODE_PRIVATE).getString(key, "");
        return "";
    }
    /**
     * A missing key returns s, but an empty key or a missing activity still returns "" rather than
     * s.
     */
    public String getStringWithDefault(String key, String s) {
        if (TextUtils.isEmpty(key))
            return "";
        if (MediationAdLoader.activity != null)
            return MediationAdLoader.activity.getSharedPreferences("pref_app", Application.MODE_PRIVATE).getString(key, s);
        return "";
    }

    public boolean isLocalDrainageDisabled(){
        return getBoolean2("local_drainage_disable",false);
    }

    public void putLong2(String key,long value){
        if (TextUtils.isEmpty(key))
            return;
        if (MediationAdLoader.currentActivity()!=null)
            MediationAdLoader.activity.getSharedPreferences("pref_app", Application.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public void putString2(String key,String content){
        if (TextUtils.isEmpty(key))
            return;
        if (MediationAdLoader.activity != null)
            MediationAdLoader.activity.getSharedPreferences("pref_app", Application.MODE_PRIVATE).edit().putString(key, content).apply();
    }

    /**
     * Matches by package name and removes the first match, then saves the list. The break is
     * required because the list was changed outside the iterator, and another next() would throw
     * ConcurrentModificationException.
     */
    public void removeDrainageApp(String key, DrainageApp drainageApp) {
        List<DrainageApp> drainageAppList = getDrainageAppList(key);
        if (drainageAppList == null)
            return;
        Iterator<DrainageApp> iterator = drainageAppList.iterator();
        while (iterator.hasNext()) {
            DrainageApp currentApp = iterator.next();
            if (drainageApp.getPkg().equals(currentApp.getPkg())) {
                drainageAppList.remove(currentApp);
                saveDrainageAppList(key, drainageAppList);
                break;
            }
        }
    }

    public void setLocalDrainageConfig(String config){
        putString2("local_drainage_config",config);
    }

    public void saveDrainageAppList(String adKey, List<DrainageApp> drainageAppList) {
        Gson gson = new Gson();
        String content = gson.toJson(drainageAppList);
        putString2(adKey + "_drainage_app_list",content);
    }

    public void setDrainageShowTime(String key, long time) {
        putLong2( key +"_drainage_show_time",time);
    }


    public void setLong(String key, long value) {
        putLong2(key,value);
    }

    public void setAdReportDate(String date){
        if (MediationAdLoader.activity != null) {
            putString2("ad_report_date", date);
        }
    }

    /**
     * Writes only when the stored value is 0, so a stored 0 counts as absent; e.g. with 42 stored,
     * setLongIfAbsent(key, 5) leaves 42.
     */
    public void setLongIfAbsent(String key,long value){
        if (! TextUtils.isEmpty(key) && MediationAdLoader.activity != null && getLongValue(key)==0 ) {
            putLong2(key,value);
        }
    }

}
