/*
 * Small static helpers for string checks and test detection.
 */
package com.selnolix.yimultiscreenserver.sdk.util;

public class Utils {

    public static boolean isHasContent(String s) {
        // Only null and "" count as empty, so " " returns true.
        return !(s == null || s.isEmpty());
    }

    public static boolean isUnderUnitTest() {
        boolean isTestMode = false;

        try {
            // Finding JUnit's Assert class on the classpath sets test mode; ClassNotFoundException
            // leaves false.
            Class.forName("org.junit.Assert");
            isTestMode = true;
        } catch (Exception ignore) {
        }

        return isTestMode;
    }
}
