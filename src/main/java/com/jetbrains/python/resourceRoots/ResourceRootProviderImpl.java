/*
 * Keeps resource roots in memory per module, as a multimap from content-entry URL to root URLs, in
 * a HashMap keyed by the Module object.
 */
package com.jetbrains.python.resourceRoots;

import com.intellij.openapi.module.Module;
import com.intellij.util.containers.MultiMap;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// Keeps each module's resource roots: content-entry URL to root URLs.
public class ResourceRootProviderImpl extends ResourceRootProvider {
    private final Map<Module, MultiMap<String, String>> rootsByModule = new HashMap<>();

    @NotNull
    @Override
    protected MultiMap<String, String> getResourceRoots(Module module) {
        // An unknown module gets a fresh empty map that is not stored, so writes to it are lost
        // unless passed back through setResourceRoots.
        return this.rootsByModule.getOrDefault(module, new MultiMap<>());
    }

    @Override
    protected void setResourceRoots(MultiMap<String, String> roots, Module module) {
        // Stores the caller's map itself, replacing any earlier roots for that module.
        this.rootsByModule.put(module, roots);
    }
}
