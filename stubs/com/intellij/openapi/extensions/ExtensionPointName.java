// Stand-in for the host platform: the host is not on any registry we may use.
package com.intellij.openapi.extensions;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Finds the extensions registered under a name in the META-INF/plugin.xml descriptors on the class path:
// <extensions defaultExtensionNs="ns"><point implementation="class"/></extensions> registers under "ns.point".
public final class ExtensionPointName<T> {
    private final String name;
    private List<T> extensions;

    private ExtensionPointName(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public static <T> ExtensionPointName<T> create(@NotNull String name) {
        return new ExtensionPointName<>(name);
    }

    @NotNull
    public synchronized List<T> getExtensionList() {
        if (this.extensions == null) {
            try {
                // The list is loaded once and kept for the life of this object, while the
                // platform's extension area can add or remove extensions at run time as plugins
                // load and unload.
                this.extensions = Collections.unmodifiableList(this.load());
            } catch (Exception e) {
                throw new IllegalStateException("Cannot load the extensions of " + this.name, e);
            }
        }
        return this.extensions;
    }

    @SuppressWarnings("unchecked")
    private List<T> load() throws Exception {
        List<T> result = new ArrayList<>();
        ClassLoader loader = ExtensionPointName.class.getClassLoader();
        Enumeration<URL> descriptors = loader.getResources("META-INF/plugin.xml");
        while (descriptors.hasMoreElements()) {
            NodeList blocks;
            try (InputStream in = descriptors.nextElement().openStream()) {
                blocks = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("extensions");
            }
            for (int i = 0; i < blocks.getLength(); i++) {
                Element block = (Element) blocks.item(i);
                NodeList children = block.getChildNodes();
                for (int j = 0; j < children.getLength(); j++) {
                    Node child = children.item(j);
                    if (child instanceof Element
                        && (block.getAttribute("defaultExtensionNs") + "." + child.getNodeName()).equals(this.name)) {
                        String implementation = ((Element) child).getAttribute("implementation");
                        result.add((T) Class.forName(implementation, true, loader).getDeclaredConstructor().newInstance());
                    }
                }
            }
        }
        return result;
    }
}
