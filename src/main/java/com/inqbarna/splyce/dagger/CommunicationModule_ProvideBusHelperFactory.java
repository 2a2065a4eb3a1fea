package com.inqbarna.splyce.dagger;

import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the Otto bus provided by {@link CommunicationModule}.
 */
public final class CommunicationModule_ProvideBusHelperFactory implements Factory<Bus> {
  private final CommunicationModule module;

  public CommunicationModule_ProvideBusHelperFactory(CommunicationModule module) {
    this.module = module;
  }

  @Override
  public Bus get() {
    // Calls the module on every get; the singleton scope is applied by the component, not by this
    // factory.
    return provideBusHelper(module);
  }

  public static CommunicationModule_ProvideBusHelperFactory create(CommunicationModule module) {
    return new CommunicationModule_ProvideBusHelperFactory(module);
  }

  /**
   * Returns the bus built by the module, which must not be null.
   *
   * @return The constructed bus.
   */
  public static Bus provideBusHelper(CommunicationModule instance) {
    // A null bus fails here with a NullPointerException instead of reaching injected classes.
    return Preconditions.checkNotNull(instance.provideBusHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
