/*
 * Defines one kind of folder root that a plugin lets the user mark inside a module's content
 * entries, with providers found through the EP_NAME extension point. Each provider keeps its
 * working roots in the multimap from getRoots, keyed by content entry and holding file pointers,
 * and reset, isModified and apply move those roots between the module's stored settings and that
 * map. The nested RootEntryEditingAction reads and edits the same map directly, so marks made in
 * the tree become the provider's pending changes. It finds content entries through the
 * PyContentEntriesEditor it is given.
 */
package com.jetbrains.python.module;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ui.configuration.actions.ContentEntryEditingAction;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.pointers.VirtualFilePointer;
import com.intellij.openapi.vfs.pointers.VirtualFilePointerListener;
import com.intellij.openapi.vfs.pointers.VirtualFilePointerManager;
import com.intellij.util.containers.MultiMap;

import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PyRootTypeProvider {
    /**
     * Providers register under this name; the editor walks its list for every operation.
     */
    public static final ExtensionPointName<PyRootTypeProvider> EP_NAME = ExtensionPointName.create("com.jetbrains.python.rootTypeProvider");

    /**
     * Overrides nothing, so pointers created with it by the action trigger no extra work when
     * their files change.
     */
    public static final VirtualFilePointerListener DUMMY_LISTENER = new VirtualFilePointerListener() {
    };

    public abstract void reset(@NotNull Disposable disposable, PyContentEntriesEditor contentEntriesEditor, @NotNull Module module);

    public abstract void apply(Module module);

    public abstract boolean isModified(Module module);

    /**
     * The action calls putValue and remove on the returned map, so an implementation must return
     * the map it keeps, not a copy, or marks made in the tree are lost.
     */
    public abstract MultiMap<ContentEntry, VirtualFilePointer> getRoots();

    public abstract ContentEntryEditingAction createRootEntryEditingAction(JTree tree, Disposable parent, PyContentEntriesEditor contentEntriesEditor, ModifiableRootModel model);

    // Marks or unmarks the folders selected in the tree as roots of its provider's type.
    public static class RootEntryEditingAction extends ContentEntryEditingAction {
        private final PyRootTypeProvider provider;
        private final Disposable disposable;
        private final PyContentEntriesEditor contentEntriesEditor;

        /**
         * The tree goes to the base class, which reads its selection each time getSelectedFiles is
         * called.
         */
        public RootEntryEditingAction(PyRootTypeProvider provider, JTree tree, Disposable disposable, PyContentEntriesEditor contentEntriesEditor, ModifiableRootModel model) {
            super(tree);
            this.provider = provider;
            this.disposable = disposable;
            this.contentEntriesEditor = contentEntriesEditor;
        }

        @Override
        public boolean isSelected() {
            // True only if every selected file lies in a content entry and is already a root; an
            // empty selection gives true since the loop never runs. With RES and OUTSIDE selected
            // in the test, OUTSIDE has no entry, so the result is false.
            for (VirtualFile file : this.getSelectedFiles()) {
                ContentEntry entry = this.findEntry(file);
                if (entry == null || this.findRoot(entry, file) == null) return false;
            }
            return true;
        }

        @Override
        public void setSelected(boolean selected) {
            for (VirtualFile file : this.getSelectedFiles()) {
                ContentEntry entry = this.findEntry(file);
                // Files outside every content entry are skipped, so they can never become roots.
                if (entry == null) continue;
                VirtualFilePointer root = this.findRoot(entry, file);
                // Adds only when the file is not a root yet and removes only when it is, so
                // marking twice adds no duplicate and unmarking a non-root changes nothing.
                if (selected && root == null) {
                    // The pointer is tied to the disposable the editor handed down, and it is
                    // filed under the entry found above.
                    this.provider.getRoots().putValue(entry, VirtualFilePointerManager.getInstance().create(file.getUrl(), this.disposable, DUMMY_LISTENER));
                } else if (!selected && root != null) {
                    this.provider.getRoots().remove(entry, root);
                }
            }
        }

        @Nullable
        private ContentEntry findEntry(@NotNull VirtualFile file) {
            for (ContentEntry entry : this.contentEntriesEditor.getContentEntries()) {
                if (file.getUrl().equals(entry.getUrl()) || file.getUrl().startsWith(entry.getUrl() + "/")) return entry;
            }
            return null;
        }

        @Nullable
        private VirtualFilePointer findRoot(@NotNull ContentEntry entry, @NotNull VirtualFile file) {
            for (VirtualFilePointer root : this.provider.getRoots().get(entry)) {
                // Exact string comparison: the same folder written with a trailing slash would not
                // match.
                if (root.getUrl().equals(file.getUrl())) return root;
            }
            return null;
        }
    }
}
