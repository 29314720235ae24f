// Stand-in for the host platform: the host is not on any registry we may use.
package com.intellij.openapi.vfs.pointers;

import com.intellij.openapi.Disposable;

import org.jetbrains.annotations.NotNull;

public class VirtualFilePointerManager {
    private static final VirtualFilePointerManager INSTANCE = new VirtualFilePointerManager();

    @NotNull
    public static VirtualFilePointerManager getInstance() {
        return INSTANCE;
    }

    @NotNull
    public VirtualFilePointer create(@NotNull String url, @NotNull Disposable parent, VirtualFilePointerListener listener) {
        return () -> url;
    }
}
