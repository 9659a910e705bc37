package data;

import app.service.AppService;
import inject.Checks;
import inject.Factory;

/**
 * Each get asks the module for an AppService and rejects a null result.
 */
public final class DataServiceFactory implements Factory<AppService> {
    private final DataModule module;

    private DataServiceFactory(DataModule module) {
        this.module = module;
    }

    @Override
    public AppService get() {
        return Checks.checkNotNull(module.provideService());
    }

    public static DataServiceFactory create(DataModule module) {
        return new DataServiceFactory(module);
    }
}
