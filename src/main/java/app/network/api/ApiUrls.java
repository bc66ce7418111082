/*
 * Builds request URLs from a base that a system property can override at run time. Callers append
 * paths directly to it, so any override must end in "/".
 */
package app.network.api;

/**
 * The ModHub server's addresses.
 */
public class ApiUrls {

    /**
     * The system property that points the SDK at another server, such as a local stand-in.
     */
    public static final String BASE_URL_PROPERTY = "modhub.baseUrl";
    private static final String DEFAULT_BASE_URL = "https://api.modhub.example/";

    /**
     * Read on every call; ends in "/".
     */
    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }
}
