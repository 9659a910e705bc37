/*
 * Installs the AppService provider on a ServiceHolderApplication instance from outside.
 */
package app.core;

import app.provider.ValueProvider;
import app.service.AppService;

public final class ServiceHolderBinder {
    public static void setProvider(final ServiceHolderApplication application, final ValueProvider<AppService> provider) {
        application.provider = provider;
    }
}
