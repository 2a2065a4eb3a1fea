/*
 * Returns the module's database name each time get() runs, routed through a static helper that
 * throws if provideDBName yields null.
 */
package com.inqbarna.splyce.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PersistenceModule_ProvideDBNameFactory implements Factory<String> {
  private final PersistenceModule module;

  public PersistenceModule_ProvideDBNameFactory(PersistenceModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideDBName(module);
  }

  public static PersistenceModule_ProvideDBNameFactory create(PersistenceModule module) {
    return new PersistenceModule_ProvideDBNameFactory(module);
  }

  /**
   * No caching happens here; each call asks the module again, which re-reads
   * Constants.SPLYCE_DBNAME.
   */
  public static String provideDBName(PersistenceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideDBName(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
