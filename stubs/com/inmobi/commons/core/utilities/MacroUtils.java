/*
 * Stand-in for the InMobi SDK's macro helper: fills a link's macros from the given values.
 */
package com.inmobi.commons.core.utilities;

import java.util.Map;

public final class MacroUtils {
    private MacroUtils() {
    }

    public static String replaceMacros(String url, Map<String, String> macros) {
        if (macros != null) {
            for (Map.Entry<String, String> macro : macros.entrySet()) {
                url = url.replace(macro.getKey(), macro.getValue());
            }
        }
        return url;
    }
}
