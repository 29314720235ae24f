// Stand-in for the host platform: the host is not on any registry we may use.
package com.intellij.openapi.roots;

import org.jetbrains.annotations.NotNull;

public class ContentEntry {
    private final String url;

    public ContentEntry(@NotNull String url) {
        this.url = url;
    }

    @NotNull
    public String getUrl() {
        return this.url;
    }
}
