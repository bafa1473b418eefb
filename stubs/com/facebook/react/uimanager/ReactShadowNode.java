// Stand-in for React Native (com.facebook.react), whose only served build needs native libraries that do not load on the JVM: the layout node of a native view.
package com.facebook.react.uimanager;

public interface ReactShadowNode<T extends ReactShadowNode> {
}
