/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant for code.
 */
package pl.veltetor.androidmagazine;

/**
 * Wrapper class for AndroidManifest.xml
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "pl.veltetor.androidmagazine.permission.C2D_MESSAGE";
    }
}
