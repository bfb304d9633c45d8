/*
 * Stand-in for the interface of the maker's privacy-space system service, which tells whether a
 * package is installed in the privacy space of a user.
 */
package com.dalrira.android.privacyspace;

public interface IPrivacyAppManager {

    boolean isPrivacyApp(String pkgName, int userId);

}
