// Stand-in for the host platform: the host is not on any registry we may use.
package com.intellij.openapi.roots.ui.configuration.actions;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

// A toggle action on the folders selected in a tree of VirtualFile nodes.
public abstract class ContentEntryEditingAction {
    private final JTree tree;

    protected ContentEntryEditingAction(@NotNull JTree tree) {
        this.tree = tree;
    }

    @NotNull
    protected List<VirtualFile> getSelectedFiles() {
        List<VirtualFile> files = new ArrayList<>();
        TreePath[] paths = this.tree.getSelectionPaths();
        if (paths == null) return files;
        for (TreePath path : paths) {
            Object node = path.getLastPathComponent();
            if (node instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) node).getUserObject() instanceof VirtualFile) {
                files.add((VirtualFile) ((DefaultMutableTreeNode) node).getUserObject());
            }
        }
        return files;
    }

    public abstract boolean isSelected();

    public abstract void setSelected(boolean state);
}
