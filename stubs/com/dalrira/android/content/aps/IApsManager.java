/*
 * Stand-in for the interface of the maker's "aps" system service (app safe space), which tells
 * whether a package is installed in the phone's safe space.
 */
package com.dalrira.android.content.aps;

public interface IApsManager {

    boolean isPackageInSafeSpace(String pkgName);

}
