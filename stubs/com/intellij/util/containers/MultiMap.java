// Stand-in for the host platform: the host is not on any registry we may use.
package com.intellij.util.containers;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// A key with no values left is absent from keySet().
public class MultiMap<K, V> {
    private final ListMultimap<K, V> map = LinkedListMultimap.create();

    public void clear() {
        this.map.clear();
    }

    public void putValue(K key, V value) {
        this.map.put(key, value);
    }

    public void put(K key, Collection<? extends V> values) {
        this.map.replaceValues(key, values);
    }

    public boolean remove(K key, V value) {
        return this.map.remove(key, value);
    }

    @NotNull
    public Collection<V> get(K key) {
        return this.map.get(key);
    }

    @NotNull
    public Set<K> keySet() {
        return this.map.keySet();
    }

    @NotNull
    public Collection<V> values() {
        return this.map.values();
    }
}
