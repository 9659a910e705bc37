/*
 * Application that exposes a settable provider of AppService.
 */
package app.core;

import app.provider.ValueProvider;
import app.service.AppService;

public abstract class ServiceHolderApplication extends WebViewCleanupApplication {
    public ValueProvider<AppService> provider;
}
