/*
 * Looks up a message by key in the messages.PythonProBundle resource bundle, loaded once when the
 * class initialises, and fills its {0}-style placeholders with the given parameters through
 * MessageFormat.
 */
package com.jetbrains.python;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

public final class PythonProBundle {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.PythonProBundle");

    private PythonProBundle() {
    }

    @NotNull
    public static String message(@NotNull String key, Object... params) {
        return MessageFormat.format(BUNDLE.getString(key), params);
    }
}
