package com.selnolix.yimultiscreen;

import appentry.AppEntryPoints;
import provider.ComponentMarker;

/**
 * Combines the application-level injection interfaces implemented by the application component.
 */
public abstract class AppInjectorBase implements AppInjector, AppEntryPoints.SingletonEntryPoint, dagger.hilt.android.internal.managers.c.a_2, ComponentMarker {}
