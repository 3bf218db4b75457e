/*
 * Creates the app-wide Hilt singleton component and injects ArGlassesApplication's fields into it
 * during onCreate. componentManager holds a supplier that builds the component from an
 * ApplicationContextModule wrapping this application, and the manager calls that supplier when
 * generatedComponent is first asked for. hiltInternalInject checks the injected flag first, so a
 * second call does nothing.
 */
package com.lorrorix.glasses;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base class that @HiltAndroidApp stands for: it creates the singleton component and injects
 * the application in onCreate.
 */
public abstract class Hilt_ArGlassesApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerArGlassesApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_ArGlassesApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection runs before Application.onCreate, so a subclass that calls super.onCreate first
    // has its fields set by the time its own code continues.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((ArGlassesApplication_GeneratedInjector) generatedComponent())
          .injectArGlassesApplication(UnsafeCasts.<ArGlassesApplication>unsafeCast(this));
    }
  }
}
