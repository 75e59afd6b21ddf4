/*
 * Maps the smart control view model's class name to a provider that builds it with repositories
 * taken from the application component.
 */
package com.selnolix.yimultiscreen;

import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelMapFactory extends ViewModelFactoryBase {
  
  public final AppComponent app;
  public SmartControlViewModelProvider<ViewModel> provider;
  
public ViewModelMapFactory(AppComponent app, ActivityRetainedComponent retained) {
    this.app = app;
    // The provider keeps a reference to this factory so that get can reach app's providers later.
    this.provider = new SmartControlViewModelProvider<>(this);
  }
  

  @Override
  public final Map<String, Provider<ViewModel>> getHiltViewModelMap() {
    return ImmutableMap.<String, Provider<ViewModel>>of("com.selnolix.yimultiscreen.SmartControlViewModel", provider);
  }

  public static final class SmartControlViewModelProvider<T> implements Provider<T> {
    @SuppressWarnings("unchecked")
    @Override
    public final T get() {
      // Each get makes a new view model and sets its fields after construction, so the constructor
      // cannot use them.
      SmartControlViewModel vm = new SmartControlViewModel();
      vm.connProvider = owner.app.connRepoProvider.get();
      vm.searchRepo = owner.app.searchRepoProvider.get();
      return (T) vm;
    }

    public final ViewModelMapFactory owner;

    public SmartControlViewModelProvider(ViewModelMapFactory owner) {
      this.owner = owner;
    }
  }
}
