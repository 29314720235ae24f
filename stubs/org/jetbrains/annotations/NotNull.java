// Stand-in for the host platform: the host is not on any registry we may use.
package org.jetbrains.annotations;

public @interface NotNull {
}
