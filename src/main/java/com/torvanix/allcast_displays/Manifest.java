/*
 * Declares the app-specific C2D_MESSAGE permission name as a nested string constant.
 */
package com.torvanix.allcast_displays;

public final class Manifest {
    public static final class permission {
        public final static java.lang.String C2D_MESSAGE = "com.torvanix.allcast_displays.permission.C2D_MESSAGE";
    }
}
