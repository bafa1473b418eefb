/*
 * Holds a package-scoped permission name as a compile-time string constant.
 */
package com.valdano.trutv;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.valdano.trutv.permission.C2D_MESSAGE";
    }
}
