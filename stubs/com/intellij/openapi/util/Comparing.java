// Stand-in for the host platform: the host is not on any registry we may use.
package com.intellij.openapi.util;

import com.google.common.collect.HashMultiset;

import java.util.Collection;

public final class Comparing {
    private Comparing() {
    }

    public static <T> boolean haveEqualElements(Collection<? extends T> first, Collection<? extends T> second) {
        return HashMultiset.create(first).equals(HashMultiset.create(second));
    }
}
