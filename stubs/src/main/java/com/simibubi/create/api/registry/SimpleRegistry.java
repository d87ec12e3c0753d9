// Stand-in for Create's block-keyed behaviour registries: one value a key, never replaced.
package com.simibubi.create.api.registry;

import java.util.HashMap;
import java.util.Map;

public class SimpleRegistry<K, V> {
    private final Map<K, V> entries = new HashMap<>();

    public void register(K key, V value) {
        if (entries.containsKey(key)) {
            throw new IllegalArgumentException("Tried to register duplicate values for " + key + ": " + entries.get(key) + " and " + value);
        }
        entries.put(key, value);
    }

    public V get(K key) {
        return entries.get(key);
    }
}
