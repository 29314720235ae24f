// Stand-in for the host platform: the host is not on any registry we may use.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

public class CustomShortcutSet {
    private final KeyStroke[] keyStrokes;

    public CustomShortcutSet(KeyStroke... keyStrokes) {
        this.keyStrokes = keyStrokes;
    }

    @NotNull
    public KeyStroke[] getKeyStrokes() {
        return this.keyStrokes.clone();
    }
}
