package data;

import app.service.AppService;

/**
 * Provides the application's AppService.
 */
public final class DataModule {
    public AppService provideService() {
        return new AppService();
    }
}
