// Stand-in for the host's part: the host's module-settings dialog would create the content-entries editor and drive it.
package launcher;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ui.configuration.actions.ContentEntryEditingAction;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.python.module.PyContentEntriesEditor;
import com.jetbrains.python.module.PyRootTypeProvider;
import com.jetbrains.python.resourceRoots.ResourceRootProvider;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

// Usage: ModuleSettingsLauncher CONTENT_ROOT [FOLDER...]: marks each FOLDER as a resource root, as Alt+R would.
public final class ModuleSettingsLauncher {
    private ModuleSettingsLauncher() {
    }

    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("usage: ModuleSettingsLauncher CONTENT_ROOT [FOLDER...]");
            System.exit(2);
        }
        File root = new File(args[0]).getAbsoluteFile().toPath().normalize().toFile();
        Module module = new Module();
        ModifiableRootModel model = new ModifiableRootModel();
        model.addContentEntry(url(root));
        Disposable disposable = new Disposable() {
        };
        PyContentEntriesEditor editor = new PyContentEntriesEditor(module, model, disposable);
        DefaultMutableTreeNode top = folderNode(root);
        JTree tree = new JTree(top);

        editor.reset();
        ResourceRootProvider provider = (ResourceRootProvider) PyRootTypeProvider.EP_NAME.getExtensionList().stream()
            .filter(ResourceRootProvider.class::isInstance).findFirst().orElseThrow();
        ContentEntryEditingAction action = editor.createEditingActions(tree).get(provider);
        for (int i = 1; i < args.length; i++) {
            String folderUrl = url(new File(args[i]).getAbsoluteFile().toPath().normalize().toFile());
            DefaultMutableTreeNode node = findNode(top, folderUrl);
            tree.clearSelection();
            if (node != null) {
                tree.setSelectionPath(new TreePath(node.getPath()));
                action.setSelected(true);
            }
            System.out.println((node != null && action.isSelected() ? "marked: " : "not marked: ") + args[i]);
        }

        System.out.println("modified: " + editor.isModified());
        editor.apply();
        System.out.println("modified after apply: " + editor.isModified());
        System.out.println("resource roots: " + ResourceRootProvider.getAllResourceRoots(module));

        CustomShortcutSet shortcut = provider.getShortcut();
        System.out.println("name: " + provider.getName());
        System.out.println("description: " + provider.getDescription());
        System.out.println("group title: " + provider.getRootsGroupTitle());
        System.out.printf("group colour: #%06x%n", provider.getRootsGroupColor().getRGB() & 0xffffff);
        System.out.println("icon: " + provider.getIcon().getIconWidth() + "x" + provider.getIcon().getIconHeight());
        System.out.println("shortcut: " + (shortcut == null ? "none" : Arrays.toString(shortcut.getKeyStrokes())));
    }

    private static String url(File file) {
        return "file://" + file.getPath();
    }

    private static DefaultMutableTreeNode folderNode(File folder) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(new VirtualFile(url(folder)));
        File[] children = folder.listFiles(File::isDirectory);
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                node.add(folderNode(child));
            }
        }
        return node;
    }

    private static DefaultMutableTreeNode findNode(DefaultMutableTreeNode top, String url) {
        for (TreeNode node : Collections.list(top.depthFirstEnumeration())) {
            DefaultMutableTreeNode folder = (DefaultMutableTreeNode) node;
            if (((VirtualFile) folder.getUserObject()).getUrl().equals(url)) return folder;
        }
        return null;
    }
}
