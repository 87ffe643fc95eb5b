package app.camera;

import android.util.ArrayMap;

import java.util.Map;

/**
 * Options to which values can be added by key.
 */

public class MutableOptions extends Options {

    private MutableOptions(Map<String, Object> values) {
        super(values);
    }


    /**
     * The constructor is private, so each instance starts from its own empty ArrayMap.
     */
    public static MutableOptions create() {
        return new MutableOptions(new ArrayMap<>());
    }


    /**
     * Putting an existing id replaces its earlier value.
     */
    public void insertOption(String id, Object value) {
        values.put(id, value);
    }
}
