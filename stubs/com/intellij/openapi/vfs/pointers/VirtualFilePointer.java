// Stand-in for the host platform: the host is not on any registry we may use.
package com.intellij.openapi.vfs.pointers;

import org.jetbrains.annotations.NotNull;

public interface VirtualFilePointer {
    @NotNull
    String getUrl();
}
