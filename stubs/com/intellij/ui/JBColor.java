// Stand-in for the host platform: the host is not on any registry we may use.
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
    public JBColor(int regular, int dark) {
        super(regular);
    }
}
