/*
 * Fans each step of editing a module's roots out to every provider registered under
 * PyRootTypeProvider.EP_NAME, always in the order the extension list gives. reset hands each
 * provider this editor and the module so it can load its roots for the model's content entries.
 * isModified reports whether any provider has unsaved changes, and apply lets each provider store
 * its roots. createEditingActions builds one toggle action per provider over the shared tree,
 * model and disposable.
 */
package com.jetbrains.python.module;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ui.configuration.actions.ContentEntryEditingAction;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;

// The module's content-entries editor: drives every registered root-type provider.
public class PyContentEntriesEditor {
    /**
     * Passed unchanged to every provider call, so all providers work on the same module.
     */
    private final Module module;
    /**
     * Source of the content entries that providers and their actions match files against.
     */
    private final ModifiableRootModel model;
    private final Disposable disposable;

    public PyContentEntriesEditor(@NotNull Module module, @NotNull ModifiableRootModel model, @NotNull Disposable disposable) {
        this.module = module;
        this.model = model;
        this.disposable = disposable;
    }

    @NotNull
    public List<ContentEntry> getContentEntries() {
        // Returns the model's list itself, so entries added to the model later are seen by actions
        // created earlier.
        return this.model.getContentEntries();
    }

    public void reset() {
        for (PyRootTypeProvider provider : PyRootTypeProvider.EP_NAME.getExtensionList()) {
            // Passing this editor lets a provider read the content entries through
            // getContentEntries while it loads.
            provider.reset(this.disposable, this, this.module);
        }
    }

    public boolean isModified() {
        for (PyRootTypeProvider provider : PyRootTypeProvider.EP_NAME.getExtensionList()) {
            // Stops at the first provider that reports a change, so later providers are not asked.
            if (provider.isModified(this.module)) return true;
        }
        return false;
    }

    public void apply() {
        for (PyRootTypeProvider provider : PyRootTypeProvider.EP_NAME.getExtensionList()) {
            provider.apply(this.module);
        }
    }

    @NotNull
    public Map<PyRootTypeProvider, ContentEntryEditingAction> createEditingActions(@NotNull JTree tree) {
        // A LinkedHashMap keeps the providers' registration order; callers look up an action by
        // the provider instance taken from the same extension list, as the test does.
        Map<PyRootTypeProvider, ContentEntryEditingAction> actions = new LinkedHashMap<>();
        for (PyRootTypeProvider provider : PyRootTypeProvider.EP_NAME.getExtensionList()) {
            actions.put(provider, provider.createRootEntryEditingAction(tree, this.disposable, this, this.model));
        }
        return actions;
    }
}
