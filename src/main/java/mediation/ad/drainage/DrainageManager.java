package mediation.ad.drainage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import app.ads.AdLogger;
import app.ads.DrainageStore;

/**
 * Spreads the local drainage config, a JSON object of ad key to app list, into the per-key app
 * lists that DrainageAdapter reads.
 */
public class DrainageManager {
    private static final DrainageManager instance = new DrainageManager();

    public static DrainageManager getInstance() {
        return instance;
    }

    public void loadConfig() {
        DrainageStore store = DrainageStore.getInstance();
        if (store.isLocalDrainageDisabled()) return;
        try {
            Map<String, List<DrainageApp>> config = new Gson().fromJson(store.getLocalDrainageConfig(),
                    new TypeToken<Map<String, List<DrainageApp>>>() {
                    }.getType());
            if (config == null) return;
            for (Map.Entry<String, List<DrainageApp>> entry : config.entrySet()) {
                store.saveDrainageAppList(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            AdLogger.logError("drainage config: " + e);
        }
    }
}
