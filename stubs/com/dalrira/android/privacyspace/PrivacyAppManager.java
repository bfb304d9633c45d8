/*
 * Stand-in for the maker's privacy-space system service. The host running this program has no
 * privacy space, so no package is installed in it for any user.
 */
package com.dalrira.android.privacyspace;

public class PrivacyAppManager implements IPrivacyAppManager {

    @Override
    public boolean isPrivacyApp(String pkgName, int userId) {
        return false;
    }

}
