package com.selnolix.yimultiscreen;

import components.RetainedComponent;
import provider.ComponentMarker;

/**
 * Combines the retained-component interfaces that ActivityRetainedComponent must implement.
 */
public abstract class ActivityRetainedBase implements RetainedComponent, dagger.hilt.android.internal.managers.a_2.a_3,
    dagger.hilt.android.internal.managers.c.c_2, ComponentMarker {}
