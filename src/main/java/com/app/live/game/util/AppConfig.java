package com.app.live.game.util;

/**
 * Switches for development builds; both are off in the app. Not final, so a test can turn them on.
 */
public class AppConfig {

    // Each sent comment is repeated every 100 ms for five seconds.
    public static boolean chatLoadTest = false;

    // The socket connects to the test server's host instead of the live one.
    public static boolean useTestServer = false;
}
