/*
 * Holds the scheme, host and port from which ApiClient builds its base URL. Only the host can
 * change at run time; no method changes the port or the HTTPS flag.
 */
package com.melrelix.esl.client.net.api;

public final class ServerConfig {

    // Default host and port (the host can be changed with setHost)
    private static String host = "192.168.0.229";
    private static String port = "9191";

    // Whether the base URL uses HTTPS.
    private static boolean useHttps = false;

    public static String getBaseUrl() {
        return buildBaseUrl(useHttps);
    }

    public static String buildBaseUrl(boolean https) {
        StringBuilder sb = new StringBuilder();
        sb.append(https ? "https://" : "http://");
        sb.append(host);
        sb.append(":");
        return sb.append(port).toString();
    }

    public static void setHost(String newHost){
        host = newHost;
    }
    public static String getScheme(){
        return useHttps?"https://":"http://";
    }
    /**
     * Unlike getBaseUrl, leaves out the port.
     */
    public static String getServerUrl(){
        return getScheme()+host;
    }
}
