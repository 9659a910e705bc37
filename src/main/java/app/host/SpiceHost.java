package app.host;

import app.spice.SpiceService;

/**
 * An activity that runs a SpiceService; null until the service is created.
 */
public interface SpiceHost {
    /**
     * Callers must check for null, since this returns null until the service is created.
     */
    SpiceService getAdManager();
}
