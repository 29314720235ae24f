// Stand-in for the host platform: the host is not on any registry we may use.
package com.intellij.openapi.module;

public class Module {
}
