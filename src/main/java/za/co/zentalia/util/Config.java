package za.co.zentalia.util;

/**
 * Settings the app reads at run time.
 */
public class Config {

    public static class API {
        /**
         * Base URL of the REST server, taken from the "zentalia.url" system property. Without it
         * the app talks to the local server replacement on port 8000.
         */
        public static String getZentaliaUrl() {
            return System.getProperty("zentalia.url", "http://localhost:8000/");
        }
    }
}
