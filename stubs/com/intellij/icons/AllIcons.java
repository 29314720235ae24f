// Stand-in for the host platform: the host is not on any registry we may use.
package com.intellij.icons;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class AllIcons {
    public static final class Modules {
        // The art is missing: a blank 16x16 placeholder.
        public static final Icon ResourcesRoot = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
