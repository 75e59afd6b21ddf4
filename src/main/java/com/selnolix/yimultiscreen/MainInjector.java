/*
 * Declares the hook ContextAvailableListener calls to inject the main activity.
 */
package com.selnolix.yimultiscreen;

public interface MainInjector{
  void injectMainActivity();
}
