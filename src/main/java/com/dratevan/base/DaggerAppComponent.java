/*
 * Builds the application's injector by hand. Builder takes a required TrackerFactory and an
 * optional DataModule, and build creates an AppInjector that wraps a tracker factory and a service
 * factory in DoubleCheck providers. inject then hands their results to ApplicationBinder and
 * ServiceHolderBinder for the given application.
 */
package com.dratevan.base;

import app.analytics.TrackerFactory;
import app.analytics.TrackerProvider;

import app.core.ApplicationBinder;
import app.core.ServiceHolderBinder;

import dagger.internal.Preconditions;
import inject.DoubleCheck;
import javax.inject.Provider;

import data.DataServiceFactory;
import data.DataModule;
import app.service.AppService;

import common.AnalyticsTracker;

final class DaggerAppComponent {
  public static Builder builder() {
    return new Builder();
  }

  static final class Builder {
    private TrackerFactory appModule;

    private DataModule dataModule;

    public ApplicationBase.MembersInjector build() {
      // build fails through checkBuilderRequirement unless setAppModule was called first, while a
      // missing DataModule falls back to a fresh instance.
      Preconditions.checkBuilderRequirement(appModule, TrackerFactory.class);
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      return new AppInjector(appModule, dataModule);
    }

    public Builder setAppModule(TrackerFactory appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    private Builder() {
    }
  }

  private static final class AppInjector implements ApplicationBase.MembersInjector {
    private final AppInjector self = this;

    Provider<AppService> appProvider;

    Provider<AnalyticsTracker> dataProvider;

    private ApplicationBase injectMembers(ApplicationBase instance) {
      // The tracker is fetched now through dataProvider.get(). The AppService provider is passed
      // only wrapped in DoubleCheck.lazy, so injection itself requests no AppService from it.
      ApplicationBinder.setDelegate(instance, dataProvider.get());
      ServiceHolderBinder.setProvider(instance, DoubleCheck.lazy(appProvider));
      return instance;
    }

    private void initialize(final TrackerFactory appModuleParam, final DataModule dataModuleParam) {
      this.dataProvider = DoubleCheck.provider(TrackerProvider.of(appModuleParam));

      this.appProvider = DoubleCheck.provider(DataServiceFactory.create(dataModuleParam));
    }

    AppInjector(TrackerFactory appModuleParam, DataModule dataModuleParam) {

      initialize(appModuleParam, dataModuleParam);

    }

    @Override
    public void inject(ApplicationBase instance) {
      injectMembers(instance);
    }
  }
}
