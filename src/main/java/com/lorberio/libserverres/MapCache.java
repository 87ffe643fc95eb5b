/*
 * Generic type over a key and a value, with a no-argument constructor.
 */
package com.lorberio.libserverres;

import java.util.HashMap;

public class MapCache<K, V> {
    public MapCache() {
        new HashMap<K, V>();
    }
}
