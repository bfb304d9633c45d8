/*
 * Stand-in for the maker's "aps" system service (app safe space). The host running this program
 * has no safe space, so no package is installed in it.
 */
package com.dalrira.android.content.aps;

public class ApsManager implements IApsManager {

    private static final ApsManager sDefault = new ApsManager();

    public static IApsManager getDefault() {
        return sDefault;
    }

    @Override
    public boolean isPackageInSafeSpace(String pkgName) {
        return false;
    }

}
