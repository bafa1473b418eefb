/* Stand-in for React Native's bridge (com.facebook.react), whose only served build needs native libraries that don't load on the JVM. */
package com.facebook.react.uimanager;

/** The layout node of a native view. */
public interface ReactShadowNode<T extends ReactShadowNode> {
    /**
     * Only getReactTag is declared; React Native's interface declares many more layout methods.
     */
    int getReactTag();
}
