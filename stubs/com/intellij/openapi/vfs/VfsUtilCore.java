// Stand-in for the host platform: the host is not on any registry we may use.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

public final class VfsUtilCore {
    private VfsUtilCore() {
    }

    @NotNull
    public static String urlToPath(@NotNull String url) {
        int schemeEnd = url.indexOf("://");
        return schemeEnd < 0 ? url : url.substring(schemeEnd + 3);
    }
}
