/*
 * Stores option values by string key in a map shared with MutableOptions, which adds insertion;
 * copyOf builds a new Options with the same keys and values.
 */
package app.camera;

import android.util.ArrayMap;

import java.util.Map;
import java.util.Set;

/**
 * Option values stored by key.
 */

public class Options {

    /**
     * Shared instance returned by empty(); Options itself has no method that changes it.
     */
    private static final Options EMPTY = new Options(new ArrayMap<>());
    protected final Map<String, Object> values;

    protected Options(Map<String, Object> values) {
        this.values = values;
    }

    public static Options empty() {
        return EMPTY;
    }


    public static Options copyOf(Options options) {
        Map<String, Object> configMap = new ArrayMap<>();

        // Copies entries one by one, so the copy has its own map, while the value objects
        // themselves are shared.
        for (String key : options.getKeys()) {
            configMap.put(key, options.getOption(key));
        }

        return new Options(configMap);
    }

    public Object getOption(String key) {
        return values.get(key);
    }

    public Set<String> getKeys() {
        return values.keySet();
    }

}
