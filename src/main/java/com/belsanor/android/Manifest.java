package com.belsanor.android;

/**
 * <p>
 * Wrapper class for the manifest reference ids.
 * </p>
 */
public final class Manifest {
    /**
     * Permission names: C2D_MESSAGE is under this package, MAPS_RECEIVE under the getaways
     * package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.belsanor.android.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.belsanor.getaways.permission.MAPS_RECEIVE";
    }
}
