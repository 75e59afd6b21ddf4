/*
 * Declares the single hook that performs field injection into the application object.
 */
package com.selnolix.yimultiscreen;

public interface AppInjector{
  void injectApplication(YiApplication application);
}
