/*
 * Keeps the resource root folders of a module for the content-entries editor, grouped by the
 * content entry they sit under, and supplies this root type's icon, shortcut, labels and group
 * color. reset reads the module's stored map of content-entry URL to root URLs from the subclass,
 * matches each entry URL to an editor entry with findEntry, and wraps every root URL in a
 * VirtualFilePointer kept in entryRoots. apply and isModified turn entryRoots back into a URL map
 * through copyUrls, then either hand it to setResourceRoots or compare it with what the module
 * stores. Display labels come from a packed string table that the static initializer unpacks and
 * decode turns into text on first use. Several methods branch on booleans or ints returned by call
 * sites that are linked once per slot and cached in CallSiteLinkage.
 */
package com.jetbrains.python.resourceRoots;

import com.google.common.collect.FluentIterable;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ui.configuration.actions.ContentEntryEditingAction;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.pointers.VirtualFilePointer;
import com.intellij.openapi.vfs.pointers.VirtualFilePointerManager;
import com.intellij.ui.JBColor;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.python.PythonProBundle;
import com.jetbrains.python.module.PyContentEntriesEditor;
import com.jetbrains.python.module.PyRootTypeProvider;
import com.jetbrains.python.o;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses decide where roots are stored through getResourceRoots and setResourceRoots. This
 * base class holds the editable copy and converts between the URL form and the pointer form.
 */
public abstract class ResourceRootProvider extends PyRootTypeProvider {
    /**
     * Editor state: content entry to pointers for its resource roots. reset fills it, copyUrls
     * reads it, and getRoots hands out this same map. Changes made through getRoots therefore
     * reach what apply writes.
     */
    private final MultiMap<ContentEntry, VirtualFilePointer> entryRoots = new MultiMap<>();

    /**
     * Rebuilds entryRoots from the module's stored roots. Each pointer is tied to the given
     * disposable, so the pointers live only as long as it does.
     */
    public void reset(@NotNull Disposable disposable, PyContentEntriesEditor contentEntriesEditor, @NotNull Module module) {
        long key = 128349084212372L;
        long entryKey = key ^ 0x69de216f3624L;
        // The boolean from the call site in slot 0 picks the path. When false, every root of every
        // matched entry is loaded. When true, each URL keeps only its first root, and the loop
        // ends at the first URL with no matching entry or no roots.
        boolean flag = callBoolean0(6671589295873546067L, key);
        // Cleared before loading, so a repeated reset does not mix pointers from an earlier editor
        // session with the new ones.
        this.entryRoots.clear();
        // Maps a content-entry URL to the URLs of its resource roots. The method is nullable, so a
        // module with nothing stored can yield null.
        MultiMap<String, String> roots = this.getResourceRoots(module);
        // On the plain path, a module with no stored roots leaves entryRoots empty, because it was
        // cleared just above.
        if (!flag && roots == null) return;

        // The label lets the inner loop jump straight to the next content-entry URL.
        outer:
        for (String url : roots.keySet()) {
            // A stored entry URL that no editor content entry matches is skipped, and its roots
            // are not loaded at all.
            ContentEntry entry = findEntry(url, entryKey, contentEntriesEditor);
            if (entry != null) {
                for (String rootUrl : roots.get(url)) {
                    // Each root URL gets its own pointer from the shared
                    // VirtualFilePointerManager, registered with the caller's disposable and the
                    // inherited DUMMY_LISTENER.
                    this.entryRoots.putValue(entry, VirtualFilePointerManager.getInstance().create(rootUrl, disposable, DUMMY_LISTENER));
                    if (flag) continue outer;
                }
            }
            if (flag) break;
        }

        // After loading, a zero from the call site in slot 2 ends the method. Any other value goes
        // on to call slot 3.
        if (callInt1(6671659756709445763L, key) == 0) return;
        // Slot 3 receives the negated slot-0 flag together with the same two long arguments used
        // for slot 0.
        callVoid2(!flag, 6671589295873546067L, key);
    }

    /**
     * Stores the editor state: copyUrls builds the entry URL to root URLs map from entryRoots, and
     * the subclass saves it for the module. The key argument is only passed through to copyUrls.
     */
    public void apply(Module module) {
        this.setResourceRoots(this.copyUrls(0x74049dc8bfcbL ^ 0x51da79992fdbL), module);
    }

    @Nullable
    public CustomShortcutSet getShortcut() {
        // Binds Alt+R, built from the older InputEvent.ALT_MASK modifier constant. The method is
        // marked nullable, but this version always returns a shortcut set.
        return new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_MASK));
    }

    /**
     * Tells whether the editor state differs from the module's stored roots. It compares the set
     * of entry URLs first, then each entry's root URLs, ignoring order through
     * Comparing.haveEqualElements.
     */
    public boolean isModified(Module module) {
        long key = 82511089502057L;
        long copyKey = key ^ 0x6ed5f87f9779L;
        // The flag from slot 4 picks the path. When true, no copy is made, and the stored map is
        // compared with itself for its first key only.
        boolean flag = callBoolean3(534521725789605038L, key);
        MultiMap<String, String> roots = this.getResourceRoots(module);
        // Starts out as the stored map, so on the flag-true path both sides of each comparison
        // come from roots.
        MultiMap<String, String> entries2urls = roots;
        if (!flag) {
            // A module with no stored roots counts as unmodified, even when the editor holds
            // entries.
            if (roots == null) return false;
            // Editor side of the comparison, rebuilt from the current pointers as URL strings.
            entries2urls = this.copyUrls(copyKey);
        }

        // Different entry URL sets mean a change. For example, stored {A, B} against editor {A}
        // returns true before any root URLs are compared.
        if (!flag && !Comparing.haveEqualElements(roots.keySet(), entries2urls.keySet())) return true;
        // The key sets are equal by now, so each get on the editor map finds the same entry URL.
        // Roots are compared entry by entry.
        for (String url : roots.keySet()) {
            boolean equal = Comparing.haveEqualElements(roots.get(url), entries2urls.get(url));
            // On the flag-true path the result for the first entry is returned directly, without
            // checking the rest.
            if (flag) return equal;
            // The first entry whose roots differ ends the scan with true. For example, stored [r1,
            // r2] against editor [r1] is a change.
            if (!equal) return true;
        }
        // Every entry matched, or the stored map had no keys, so nothing is reported as changed.
        return false;
    }

    public MultiMap<ContentEntry, VirtualFilePointer> getRoots() {
        // Returns the live field itself, not a copy, so callers share state with apply and
        // isModified.
        return this.entryRoots;
    }

    public Icon getIcon() {
        return AllIcons.Modules.ResourcesRoot;
    }

    /**
     * Label text from PythonProBundle. The bundle key is read from the string table by decode, and
     * the computed arguments plus the truncated local key choose the entry and its cipher key.
     */
    @NotNull
    public String getName() {
        long key = 58765359030566L;
        return PythonProBundle.message(decode(-1616486310 - 23067, -1616486310 - 24083, (int) key));
    }

    /**
     * Same lookup as getName, with its own arguments, for the description text.
     */
    @NotNull
    public String getDescription() {
        long key = 50752372817127L;
        return PythonProBundle.message(decode(1255650600 + (char) -6441, 1255781670 - (char) -10733, (int) key));
    }

    /**
     * Same lookup as getName, with its own arguments, for the title of this group of roots.
     */
    @NotNull
    public String getRootsGroupTitle() {
        long key = 61964947204178L;
        return PythonProBundle.message(decode(-1454090580 - -(char) -18275, 1454090580 - (char) -5384, (int) key));
    }

    @NotNull
    public Color getRootsGroupColor() {
        // Built once in the static initializer, so every call returns the same JBColor instance.
        return rootsGroupColor;
    }

    /**
     * Uses the editing action shared through PyRootTypeProvider, passing this provider so the
     * action works on this root type.
     */
    public ContentEntryEditingAction createRootEntryEditingAction(JTree tree, Disposable parent, PyContentEntriesEditor contentEntriesEditor, ModifiableRootModel model) {
        return new PyRootTypeProvider.RootEntryEditingAction(this, tree, parent, contentEntriesEditor, model);
    }

    /**
     * Turns entryRoots into entry URL to root URLs. Each entry gets a fresh list, so changing the
     * result does not touch the pointer map. The flag comes from slot 5 with the caller's key.
     */
    private MultiMap<String, String> copyUrls(long key) {
        boolean flag = callBoolean4(-8065262518608290857L, key);
        MultiMap<String, String> roots = new MultiMap<>();

        for (ContentEntry entry : this.entryRoots.keySet()) {
            Collection<String> strings = new ArrayList<>();
            if (flag) return (MultiMap) this.entryRoots;

            for (VirtualFilePointer p : this.entryRoots.get(entry)) {
                // Takes the URL the pointer tracks. The result is built from stored URLs rather
                // than from resolved files.
                strings.add(p.getUrl());
            }

            // Keys come from a key set, so each entry URL appears once. put fills the whole value
            // collection in one call.
            roots.put(entry.getUrl(), strings);
        }

        // Empty when entryRoots is empty. isModified then sees no editor keys, and apply stores an
        // empty map.
        return roots;
    }

    /**
     * Returns the editor content entry whose URL equals root, or null when none matches. When the
     * slot-9 flag is true, the loop breaks before comparing anything and the result is null.
     */
    @Nullable
    private static ContentEntry findEntry(String root, long key, PyContentEntriesEditor contentEntriesEditor) {
        boolean flag = callBoolean8(7688302912928768375L, key);
        for (ContentEntry entry : contentEntriesEditor.getContentEntries()) {
            if (flag) break;
            // Plain string equality: a URL that differs only in form, such as a trailing slash,
            // does not match.
            if (entry.getUrl().equals(root)) return entry;
        }

        return null;
    }

    /**
     * Subclass source of stored roots: content-entry URL to root URLs, or null when the module has
     * none. reset, isModified and getAllResourceRoots all read through this.
     */
    @Nullable
    protected abstract MultiMap<String, String> getResourceRoots(Module module);

    /**
     * Subclass sink for the map built by copyUrls. It is called only from apply.
     */
    protected abstract void setResourceRoots(MultiMap<String, String> roots, Module module);

    /**
     * Gathers the local paths of every resource root of the module across all registered providers
     * that extend this class. The HashSet drops paths reported more than once, and the result is
     * empty when no provider has roots.
     */
    @NotNull
    public static Set<String> getAllResourceRoots(@NotNull Module module) {
        long key = 138295289861595L;
        // The flag from slot 6 decides whether the loop stops after the first provider.
        boolean flag = callBoolean5(6186035353609395740L, key);
        Set<String> result = new HashSet<>();
        // FluentIterable.filter with a class keeps only instances of that class, and toList copies
        // them before iterating. Other PyRootTypeProvider extensions are ignored.
        Iterator<ResourceRootProvider> iterator = FluentIterable.from(PyRootTypeProvider.EP_NAME.getExtensionList()).filter(
            ResourceRootProvider.class).toList().iterator();

        while (iterator.hasNext()) {
            ResourceRootProvider provider = iterator.next();
            // A null map means this provider stores nothing for the module. It is skipped rather
            // than failing.
            MultiMap<String, String> resourceRoots = provider.getResourceRoots(module);
            if (resourceRoots != null) {
                result.addAll(resourceRoots.values().stream().map(VfsUtilCore::urlToPath).collect(Collectors.toSet()));
            }

            if (flag) {
                // On the flag-true path, the int behind slot 7 is read, increased by one and
                // written back through slot 8 before the loop stops.
                int counter = callInt6(6186105647476345292L, key);
                counter++;
                callVoid7(counter, 6186105647476345292L, key);
                break;
            }
        }

        return result;
    }

    /**
     * Group color shared by every instance, set in the static initializer.
     */
    private static final JBColor rootsGroupColor;

    public static boolean b;

    /**
     * encodedStrings holds the entries unpacked by the static initializer. decodedStrings caches
     * the text decode produces, at the same index.
     */
    private static final String[] encodedStrings, decodedStrings;

    // Unpacks the string table: each chunk is XOR-ed with a 7-value key
    static {
        String[] strings = new String[16];
        int count = 0;
        String data = "\005\352\256\231\010\354\365\023\322\230\274\365N^\200\004\312\326\235\352g\031H\224\007V=\025S,\006\177&\011\035\301\352\373\207\267*\277E\020\362\326\026";
        int dataLength = data.length();
        char chunkLength = 21;
        // Starts at -1 because the loop increments first. After a length char, the increment moves
        // index past it to the start of the chunk.
        int index = -1;
        boolean lastPart = false;
        while (true) {
            index++;
            // With the first length of 21, the chunk covers positions 0 to 20. Position 21 holds
            // the next length, and the next chunk starts at 22.
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // Each char is XOR-ed with a mask picked by its position within the chunk. The
                // masks repeat every seven chars, and position 0 of each chunk takes the first
                // mask again.
                switch (i % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[i] ^= mask;
            } while (++i < chars.length);
            // Interned and stored in table order. This order is the index that decode later works
            // out.
            strings[count++] = new String(chars).intern();

            // Moves to the char after the chunk. If data remains, that char is read as the next
            // chunk length.
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            // The second data string is read once, in the same way. lastPart stops the loop when
            // it runs out.
            if (lastPart) break;
            lastPart = true;
            data = "\273\234\322\270\035";
            dataLength = data.length();
            // The second data string holds a single chunk of fixed length 5, so no length char is
            // read for it.
            chunkLength = 5;
            index = -1;
        }
        encodedStrings = strings;
        // Starts empty. decode fills one slot per distinct index the first time that index is
        // asked for.
        decodedStrings = new String[16];
        // The same RGB value is given for both themes, so the color does not change between light
        // and dark.
        rootsGroupColor = new JBColor(13532419, 13532419);
    }

    // Holds the lazily linked call sites and method handles
    private static final class CallSiteLinkage {
        /**
         * Slots indexed by number. Each call helper and bootstrapHandle owns one slot, and a
         * filled slot is never replaced.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot, so when threads link at the same time
         * the first stored result wins. The read back returns that winner, which may be another
         * thread's.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored error is thrown again on every use, so a slot that failed to link keeps
            // failing the same way without retrying.
            if (this.error != null) throw this.error;
            else return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type in args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Runs a bootstrap that takes a Lookup first and at least two parameters, then passes its
         * result through an identity handle of the class in args[2]. That converts the result to
         * the type asked for.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    // A bootstrap whose shape does not match is refused before it is invoked.
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective lookup failure into the matching linkage error, so it can be
         * stored in a slot and thrown again later.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError that is already the cause is returned as it is, with no extra
            // wrapping.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                // Starts from IncompatibleClassChangeError as the general case. The checks below
                // replace it for the three specific kinds of lookup failure.
                LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(e.getMessage());
                }

                // The new error's cause is the original cause when one exists, otherwise the
                // reflective exception itself.
                linkageError.initCause(e.getCause() == null ? e : e.getCause());
                return linkageError;
            }
        }

        /**
         * Rethrows any throwable as unchecked without wrapping it, because the generic cast is
         * erased. The declared return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Decodes an entry of the string table on first use and caches it
    private static String decode(int encodedIndex, int encodedKey, int salt) {
        // The mask keeps 16 bits, so the index is always between 0 and 65535. It must fall within
        // the 16 table slots.
        int index = (encodedIndex ^ salt ^ 0xffffa719) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            // The low byte of the entry's first char picks a starting value from a fixed 256-way
            // table. This value is subtracted from both key bytes below.
            int firstByte = chars[0] & 255;
            int state;
            switch (firstByte) {
                case 2:
                    state = 118;
                    break;
                case 3:
                    state = 74;
                    break;
                case 4:
                    state = 75;
                    break;
                case 5:
                    state = 193;
                    break;
                case 6:
                    state = 83;
                    break;
                case 7:
                    state = 81;
                    break;
                case 8:
                    state = 254;
                    break;
                case 9:
                    state = 174;
                    break;
                case 10:
                    state = 153;
                    break;
                case 11:
                    state = 91;
                    break;
                case 12:
                    state = 188;
                    break;
                case 13:
                    state = 114;
                    break;
                case 14:
                    state = 236;
                    break;
                case 15:
                    state = 117;
                    break;
                case 16:
                    state = 190;
                    break;
                case 17:
                    state = 95;
                    break;
                case 18:
                    state = 229;
                    break;
                case 19:
                    state = 58;
                    break;
                case 20:
                    state = 78;
                    break;
                case 21:
                    state = 136;
                    break;
                case 22:
                    state = 224;
                    break;
                case 23:
                    state = 235;
                    break;
                case 24:
                    state = 73;
                    break;
                case 25:
                    state = 139;
                    break;
                case 26:
                    state = 2;
                    break;
                case 27:
                    state = 185;
                    break;
                case 28:
                    state = 247;
                    break;
                case 29:
                    state = 42;
                    break;
                case 30:
                    state = 38;
                    break;
                case 31:
                    state = 192;
                    break;
                case 32:
                    state = 135;
                    break;
                case 33:
                    state = 170;
                    break;
                case 34:
                    state = 140;
                    break;
                case 35:
                    state = 150;
                    break;
                case 36:
                    state = 107;
                    break;
                case 37:
                    state = 102;
                    break;
                case 0:
                    state = 24;
                    break;
                case 1:
                    state = 99;
                    break;
                case 38:
                    state = 246;
                    break;
                case 39:
                    state = 71;
                    break;
                case 40:
                    state = 130;
                    break;
                case 41:
                    state = 255;
                    break;
                case 42:
                    state = 201;
                    break;
                case 43:
                    state = 87;
                    break;
                case 44:
                    state = 92;
                    break;
                case 45:
                    state = 30;
                    break;
                case 46:
                    state = 55;
                    break;
                case 47:
                    state = 108;
                    break;
                case 48:
                    state = 44;
                    break;
                case 49:
                    state = 31;
                    break;
                case 50:
                    state = 239;
                    break;
                case 51:
                    state = 51;
                    break;
                case 52:
                    state = 84;
                    break;
                case 53:
                    state = 198;
                    break;
                case 54:
                    state = 104;
                    break;
                case 55:
                    state = 167;
                    break;
                case 56:
                    state = 155;
                    break;
                case 57:
                    state = 147;
                    break;
                case 58:
                    state = 126;
                    break;
                case 59:
                    state = 145;
                    break;
                case 60:
                    state = 158;
                    break;
                case 61:
                    state = 10;
                    break;
                case 62:
                    state = 21;
                    break;
                case 63:
                    state = 222;
                    break;
                case 64:
                    state = 96;
                    break;
                case 65:
                    state = 165;
                    break;
                case 66:
                    state = 35;
                    break;
                case 67:
                    state = 237;
                    break;
                case 68:
                    state = 171;
                    break;
                case 69:
                    state = 80;
                    break;
                case 70:
                    state = 200;
                    break;
                case 71:
                    state = 162;
                    break;
                case 72:
                    state = 29;
                    break;
                case 73:
                    state = 68;
                    break;
                case 74:
                    state = 219;
                    break;
                case 75:
                    state = 151;
                    break;
                case 76:
                    state = 205;
                    break;
                case 77:
                    state = 203;
                    break;
                case 78:
                    state = 202;
                    break;
                case 79:
                    state = 252;
                    break;
                case 80:
                    state = 14;
                    break;
                case 81:
                    state = 0;
                    break;
                case 82:
                    state = 63;
                    break;
                case 83:
                    state = 113;
                    break;
                case 84:
                    state = 128;
                    break;
                case 85:
                    state = 133;
                    break;
                case 86:
                    state = 28;
                    break;
                case 87:
                    state = 88;
                    break;
                case 88:
                    state = 233;
                    break;
                case 89:
                    state = 216;
                    break;
                case 90:
                    state = 122;
                    break;
                case 91:
                    state = 208;
                    break;
                case 92:
                    state = 251;
                    break;
                case 93:
                    state = 195;
                    break;
                case 94:
                    state = 131;
                    break;
                case 95:
                    state = 178;
                    break;
                case 96:
                    state = 209;
                    break;
                case 97:
                    state = 123;
                    break;
                case 98:
                    state = 66;
                    break;
                case 99:
                    state = 175;
                    break;
                case 100:
                    state = 226;
                    break;
                case 101:
                    state = 110;
                    break;
                case 102:
                    state = 125;
                    break;
                case 103:
                    state = 47;
                    break;
                case 104:
                    state = 214;
                    break;
                case 105:
                    state = 5;
                    break;
                case 106:
                    state = 144;
                    break;
                case 107:
                    state = 238;
                    break;
                case 108:
                    state = 164;
                    break;
                case 109:
                    state = 45;
                    break;
                case 110:
                    state = 182;
                    break;
                case 111:
                    state = 48;
                    break;
                case 112:
                    state = 9;
                    break;
                case 113:
                    state = 3;
                    break;
                case 114:
                    state = 137;
                    break;
                case 115:
                    state = 243;
                    break;
                case 116:
                    state = 180;
                    break;
                case 117:
                    state = 176;
                    break;
                case 118:
                    state = 197;
                    break;
                case 119:
                    state = 134;
                    break;
                case 120:
                    state = 194;
                    break;
                case 121:
                    state = 82;
                    break;
                case 122:
                    state = 124;
                    break;
                case 123:
                    state = 94;
                    break;
                case 124:
                    state = 227;
                    break;
                case 125:
                    state = 157;
                    break;
                case 126:
                    state = 22;
                    break;
                case 127:
                    state = 242;
                    break;
                case 128:
                    state = 39;
                    break;
                case 129:
                    state = 90;
                    break;
                case 130:
                    state = 72;
                    break;
                case 131:
                    state = 121;
                    break;
                case 132:
                    state = 149;
                    break;
                case 133:
                    state = 143;
                    break;
                case 134:
                    state = 112;
                    break;
                case 135:
                    state = 54;
                    break;
                case 136:
                    state = 152;
                    break;
                case 137:
                    state = 217;
                    break;
                case 138:
                    state = 106;
                    break;
                case 139:
                    state = 27;
                    break;
                case 140:
                    state = 8;
                    break;
                case 141:
                    state = 225;
                    break;
                case 142:
                    state = 89;
                    break;
                case 143:
                    state = 250;
                    break;
                case 144:
                    state = 101;
                    break;
                case 145:
                    state = 26;
                    break;
                case 146:
                    state = 16;
                    break;
                case 147:
                    state = 25;
                    break;
                case 148:
                    state = 249;
                    break;
                case 149:
                    state = 76;
                    break;
                case 150:
                    state = 115;
                    break;
                case 151:
                    state = 4;
                    break;
                case 152:
                    state = 61;
                    break;
                case 153:
                    state = 50;
                    break;
                case 154:
                    state = 169;
                    break;
                case 155:
                    state = 37;
                    break;
                case 156:
                    state = 154;
                    break;
                case 157:
                    state = 34;
                    break;
                case 158:
                    state = 109;
                    break;
                case 159:
                    state = 160;
                    break;
                case 160:
                    state = 142;
                    break;
                case 161:
                    state = 210;
                    break;
                case 162:
                    state = 245;
                    break;
                case 163:
                    state = 181;
                    break;
                case 164:
                    state = 77;
                    break;
                case 165:
                    state = 189;
                    break;
                case 166:
                    state = 12;
                    break;
                case 167:
                    state = 70;
                    break;
                case 168:
                    state = 20;
                    break;
                case 169:
                    state = 98;
                    break;
                case 170:
                    state = 212;
                    break;
                case 171:
                    state = 141;
                    break;
                case 172:
                    state = 120;
                    break;
                case 173:
                    state = 85;
                    break;
                case 174:
                    state = 220;
                    break;
                case 175:
                    state = 161;
                    break;
                case 176:
                    state = 57;
                    break;
                case 177:
                    state = 36;
                    break;
                case 178:
                    state = 215;
                    break;
                case 179:
                    state = 105;
                    break;
                case 180:
                    state = 206;
                    break;
                case 181:
                    state = 234;
                    break;
                case 182:
                    state = 211;
                    break;
                case 183:
                    state = 119;
                    break;
                case 184:
                    state = 64;
                    break;
                case 185:
                    state = 168;
                    break;
                case 186:
                    state = 244;
                    break;
                case 187:
                    state = 199;
                    break;
                case 188:
                    state = 191;
                    break;
                case 189:
                    state = 111;
                    break;
                case 190:
                    state = 187;
                    break;
                case 191:
                    state = 1;
                    break;
                case 192:
                    state = 156;
                    break;
                case 193:
                    state = 93;
                    break;
                case 194:
                    state = 172;
                    break;
                case 195:
                    state = 241;
                    break;
                case 196:
                    state = 231;
                    break;
                case 197:
                    state = 166;
                    break;
                case 198:
                    state = 33;
                    break;
                case 199:
                    state = 11;
                    break;
                case 200:
                    state = 230;
                    break;
                case 201:
                    state = 138;
                    break;
                case 202:
                    state = 97;
                    break;
                case 203:
                    state = 228;
                    break;
                case 204:
                    state = 41;
                    break;
                case 205:
                    state = 49;
                    break;
                case 206:
                    state = 159;
                    break;
                case 207:
                    state = 18;
                    break;
                case 208:
                    state = 15;
                    break;
                case 209:
                    state = 173;
                    break;
                case 210:
                    state = 19;
                    break;
                case 211:
                    state = 204;
                    break;
                case 212:
                    state = 177;
                    break;
                case 213:
                    state = 7;
                    break;
                case 214:
                    state = 86;
                    break;
                case 215:
                    state = 248;
                    break;
                case 216:
                    state = 52;
                    break;
                case 217:
                    state = 13;
                    break;
                case 218:
                    state = 221;
                    break;
                case 219:
                    state = 40;
                    break;
                case 220:
                    state = 129;
                    break;
                case 221:
                    state = 183;
                    break;
                case 222:
                    state = 67;
                    break;
                case 223:
                    state = 56;
                    break;
                case 224:
                    state = 146;
                    break;
                case 225:
                    state = 79;
                    break;
                case 226:
                    state = 65;
                    break;
                case 227:
                    state = 163;
                    break;
                case 228:
                    state = 17;
                    break;
                case 229:
                    state = 132;
                    break;
                case 230:
                    state = 213;
                    break;
                case 231:
                    state = 59;
                    break;
                case 232:
                    state = 218;
                    break;
                case 233:
                    state = 184;
                    break;
                case 234:
                    state = 69;
                    break;
                case 235:
                    state = 186;
                    break;
                case 236:
                    state = 179;
                    break;
                case 237:
                    state = 32;
                    break;
                case 238:
                    state = 127;
                    break;
                case 239:
                    state = 116;
                    break;
                case 240:
                    state = 148;
                    break;
                case 241:
                    state = 232;
                    break;
                case 242:
                    state = 53;
                    break;
                case 243:
                    state = 253;
                    break;
                case 244:
                    state = 240;
                    break;
                case 245:
                    state = 46;
                    break;
                case 246:
                    state = 43;
                    break;
                case 247:
                    state = 60;
                    break;
                case 248:
                    state = 62;
                    break;
                case 249:
                    state = 196;
                    break;
                case 250:
                    state = 100;
                    break;
                case 251:
                    state = 103;
                    break;
                case 252:
                    state = 223;
                    break;
                case 253:
                    state = 207;
                    break;
                case 254:
                    state = 6;
                    break;
                default:
                    state = 23;
            }
            // The cipher key comes from the second argument XOR-ed with the salt. Its low byte
            // feeds even positions and its second byte feeds odd positions.
            int key = encodedKey ^ salt;
            // Subtraction is wrapped to 8 bits with & 255, so both key bytes stay between 0 and
            // 255.
            int keyLow = ((key & 255) - state & 255);
            int keyHigh = (((key & 0xffff) >>> 8) - state & 255);
            // Even and odd positions use separate running keys. After each char, its key is
            // rotated right by three bits within a byte and mixed with the decoded char, so each
            // char depends on all earlier chars of the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = ((char) (chars[i] ^ keyLow));
                    // Rotation example: a key of 1 becomes 32, because the set bit wraps from bit
                    // 0 to bit 5.
                    keyLow = ((keyLow >>> 3 | keyLow << 5) ^ chars[i]) & 255;
                } else {
                    chars[i] = ((char) (chars[i] ^ keyHigh));
                    keyHigh = ((keyHigh >>> 3 | keyHigh << 5) ^ chars[i]) & 255;
                }
            }
            // Cached and interned, so later calls with the same index return the stored string
            // without decoding again.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    /**
     * Uses slot 0. On first use it links a call site of type (long, long) boolean through the
     * bootstrap handle with an empty name. Later calls reuse the stored result, or its error.
     */
    private static boolean callBoolean0(long first, long second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the site type exactly, so the boolean cast and
            // the two long arguments must stay in line with booleanSiteType.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            // Whatever the target throws, checked or not, reaches the caller unchanged through
            // pass.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses slot 1. It finds the static method named bootstrap on class o with the standard
     * bootstrap signature, and caches the handle or the failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                Object handle = MethodHandles.lookup().findStatic(o.class, "bootstrap", bootstrapType());
                linked = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                // A failed reflective lookup is stored as the matching LinkageError, so every
                // later caller gets the same error.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Standard bootstrap shape: lookup, name and requested type in, CallSite out. site checks
        // the call site's type against this request.
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType booleanSiteType() {
        // Type of the boolean sites: two longs in, a primitive boolean out.
        return MethodType.methodType(boolean.class, long.class, long.class);
    }

    /**
     * Slot 2, an int-valued site. reset ends early when it returns zero.
     */
    private static int callInt1(long first, long second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intSiteType());
                linked = CallSiteLinkage.keep(2, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType intSiteType() {
        // Type of the int sites: two longs in, a primitive int out.
        return MethodType.methodType(int.class, long.class, long.class);
    }

    /**
     * Slot 3, a void site that takes a boolean and two longs. reset calls it last.
     */
    private static void callVoid2(boolean value, long first, long second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidBooleanSiteType());
                linked = CallSiteLinkage.keep(3, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value, first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType voidBooleanSiteType() {
        // Type of the void site that takes a boolean first, followed by the two longs.
        return MethodType.methodType(void.class, boolean.class, long.class, long.class);
    }

    /**
     * Slot 4, the boolean site read by isModified. It has its own slot even though its type
     * matches slot 0, so it is linked separately.
     */
    private static boolean callBoolean3(long first, long second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanSiteType());
                linked = CallSiteLinkage.keep(4, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 5, the boolean site read by copyUrls with the key passed in from apply or isModified.
     */
    private static boolean callBoolean4(long first, long second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanSiteType());
                linked = CallSiteLinkage.keep(5, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 6, the boolean site that decides whether getAllResourceRoots stops after the first
     * provider.
     */
    private static boolean callBoolean5(long first, long second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanSiteType());
                linked = CallSiteLinkage.keep(6, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 7, the int site read by getAllResourceRoots just before it writes the increased value
     * back through slot 8.
     */
    private static int callInt6(long first, long second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intSiteType());
                linked = CallSiteLinkage.keep(7, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 8, a void site that takes an int and two longs. It receives the counter after it has
     * been increased by one.
     */
    private static void callVoid7(int value, long first, long second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidIntSiteType());
                linked = CallSiteLinkage.keep(8, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value, first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType voidIntSiteType() {
        // Type of the void site that takes an int first, followed by the two longs.
        return MethodType.methodType(void.class, int.class, long.class, long.class);
    }

    /**
     * Slot 9, the boolean site read by findEntry. When it is true, the entry search returns null
     * without comparing anything.
     */
    private static boolean callBoolean8(long first, long second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanSiteType());
                linked = CallSiteLinkage.keep(9, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
