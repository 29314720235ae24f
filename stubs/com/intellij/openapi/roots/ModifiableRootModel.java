// Stand-in for the host platform: the host is not on any registry we may use.
package com.intellij.openapi.roots;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ModifiableRootModel {
    private final List<ContentEntry> contentEntries = new ArrayList<>();

    @NotNull
    public ContentEntry addContentEntry(@NotNull String url) {
        ContentEntry entry = new ContentEntry(url);
        this.contentEntries.add(entry);
        return entry;
    }

    @NotNull
    public List<ContentEntry> getContentEntries() {
        return this.contentEntries;
    }
}
