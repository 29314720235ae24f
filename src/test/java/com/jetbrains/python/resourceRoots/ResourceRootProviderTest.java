package com.jetbrains.python.resourceRoots;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ui.configuration.actions.ContentEntryEditingAction;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.pointers.VirtualFilePointer;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.python.module.PyContentEntriesEditor;
import com.jetbrains.python.module.PyRootTypeProvider;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResourceRootProviderTest {
    private static final String ENTRY = "file:///p";
    private static final String RES = "file:///p/res";
    private static final String OUTSIDE = "file:///q/x";

    /**
     * The editor's action map is keyed by the registered instances, so the test takes the provider
     * from the same extension list instead of creating one.
     */
    private final ResourceRootProvider provider = (ResourceRootProvider) PyRootTypeProvider.EP_NAME.getExtensionList().stream()
        .filter(ResourceRootProvider.class::isInstance).findFirst().orElseThrow();
    private final Module module = new Module();
    private final DefaultMutableTreeNode top = new DefaultMutableTreeNode(new VirtualFile(ENTRY));
    private final JTree tree = new JTree(this.top);
    private PyContentEntriesEditor editor;
    private ContentEntryEditingAction action;

    @BeforeEach
    void setUp() {
        ModifiableRootModel model = new ModifiableRootModel();
        model.addContentEntry(ENTRY);
        this.editor = new PyContentEntriesEditor(this.module, model, new Disposable() {
        });
        // The action is made before the children are added; that works because it reads the tree
        // selection only when it is used.
        this.action = this.editor.createEditingActions(this.tree).get(this.provider);
        this.top.add(new DefaultMutableTreeNode(new VirtualFile(RES)));
        this.top.add(new DefaultMutableTreeNode(new VirtualFile(OUTSIDE)));
    }

    /**
     * Child index 0 is RES and 1 is OUTSIDE; the selection is cleared first so each call replaces
     * it.
     */
    private void select(int... children) {
        this.tree.clearSelection();
        for (int child : children) {
            this.tree.addSelectionPath(new TreePath(((DefaultMutableTreeNode) this.top.getChildAt(child)).getPath()));
        }
    }

    private List<String> rootUrls() {
        return this.provider.getRoots().values().stream().map(VirtualFilePointer::getUrl).collect(Collectors.toList());
    }

    private void storeRootsOfTwoEntries() {
        MultiMap<String, String> stored = new MultiMap<>();
        stored.putValue(ENTRY, RES);
        stored.putValue("file:///q", OUTSIDE);
        this.provider.setResourceRoots(stored, this.module);
    }

    @Test
    void resetLoadsStoredRootsOfTheEditorsEntriesOnly() {
        this.storeRootsOfTwoEntries();
        this.editor.reset();
        assertEquals(List.of(ENTRY), this.provider.getRoots().keySet().stream().map(e -> e.getUrl()).collect(Collectors.toList()));
        assertEquals(List.of(RES), this.rootUrls());
    }

    @Test
    void actionMarksAndUnmarksSelectedFoldersInsideAnEntry() {
        this.editor.reset();
        this.select(0, 1);
        this.action.setSelected(true);
        assertEquals(List.of(RES), this.rootUrls());
        // False because OUTSIDE is still selected and is not a root.
        assertFalse(this.action.isSelected());
        this.select(0);
        assertTrue(this.action.isSelected());
        this.action.setSelected(false);
        assertFalse(this.action.isSelected());
        assertTrue(this.provider.getRoots().keySet().isEmpty());
    }

    @Test
    void isModifiedFollowsMarkingAndUnmarking() {
        this.editor.reset();
        assertFalse(this.editor.isModified());
        this.select(0);
        this.action.setSelected(true);
        assertTrue(this.editor.isModified());
        this.action.setSelected(false);
        // Unmarking restores the loaded roots, so isModified must compare contents rather than
        // record that an edit happened.
        assertFalse(this.editor.isModified());
    }

    @Test
    void applyStoresTheRoots() {
        this.editor.reset();
        this.select(0);
        this.action.setSelected(true);
        this.editor.apply();
        assertFalse(this.editor.isModified());
        // The stored map holds root URLs as plain strings under the entry URL.
        assertEquals(List.of(RES), this.provider.getResourceRoots(this.module).get(ENTRY));
    }

    @Test
    void getAllResourceRootsGivesThePathsOfEveryEntry() {
        this.storeRootsOfTwoEntries();
        assertEquals(Set.of("/p/res", "/q/x"), ResourceRootProvider.getAllResourceRoots(this.module));
    }

    @Test
    void presentationGivesTheBundleTextsAndAltR() {
        assertEquals("Resources", this.provider.getName());
        assertEquals("Mark a folder as a resource root: files the code loads at run time", this.provider.getDescription());
        assertEquals("Resource Folders", this.provider.getRootsGroupTitle());
        // Alt+R is expected as the only keystroke of the shortcut.
        assertArrayEquals(new KeyStroke[] {KeyStroke.getKeyStroke("alt R")}, this.provider.getShortcut().getKeyStrokes());
    }
}
