package app.config;

/**
 * The spice catalogue was read but does not fit this app.
 */
public class ConfigException extends Exception {
    /**
     * The message says what part of the catalogue did not fit.
     */
    public ConfigException(String message) {
        super(message);
    }
}
