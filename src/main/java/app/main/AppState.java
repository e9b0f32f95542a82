/*
 * Process-wide static flags and token read and set by the connection and config request listeners.
 */
package app.main;

public class AppState
{
    public static boolean connected = false;
    public static boolean tokenReceived = false;
    public static String sessionToken;
}
