// Stand-in for the host platform: the host is not on any registry we may use.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

public class VirtualFile {
    private final String url;

    public VirtualFile(@NotNull String url) {
        this.url = url;
    }

    @NotNull
    public String getUrl() {
        return this.url;
    }
}
