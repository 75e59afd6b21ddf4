/*
 * Builds the app-wide providers in the constructor and wraps each one in DoubleCheck, so the first
 * get creates the object and every later get returns that same instance. injectApplication then
 * fills the application's repository fields from these providers.
 */
package com.selnolix.yimultiscreen;

import com.selnolix.networklibrary.api.ClientSearchRepository;
import com.selnolix.tool.media.ui.ScreenViewModel;
import com.selnolix.yimultiscreen.hilt.WifiStateProvider;

import dagger.internal.DoubleCheck;

import java.util.Collections;
import java.util.Set;

import javax.inject.Provider;

/**
 * The application component (Hilt's singleton component): one of each thing AppModule provides,
 * for the whole process.
 */
public final class AppComponent extends AppInjectorBase {
  public final AppComponent self = this;

  public final YiApplication application;

  public final Provider<WifiStateProvider> connRepoProvider;

  public final Provider<ClientSearchRepository> searchRepoProvider;

  public final Provider<ScreenViewModel> screenHelperProvider;

  public AppComponent(YiApplication application) {
    this.application = application;
    // The lambda captures the application, so the connection repository is built with it on first
    // use.
    connRepoProvider = DoubleCheck.provider(() -> AppModule.INSTANCE.provideConnRepo(application));
    searchRepoProvider = DoubleCheck.provider(AppModule.INSTANCE::provideSearchRepo);
    screenHelperProvider = DoubleCheck.provider(AppModule.INSTANCE::provideScreenViewModel);
  }

  @Override
  public final void injectApplication(YiApplication application) {
    application.connRepo = connRepoProvider.get();
    application.searchRepo = searchRepoProvider.get();
  }

  @Override
  public final AppComponentHolder retainedComponentBuilder() {
    // The holder receives this component through self.
    return new AppComponentHolder(self);
  }

  @Override
  public final Set<Boolean> getDisableFragmentGetContextFix() {
    // Returns an empty set, so no value is contributed.
    return Collections.emptySet();
  }
}
