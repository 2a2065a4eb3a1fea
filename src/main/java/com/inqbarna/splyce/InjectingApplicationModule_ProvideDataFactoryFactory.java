/*
 * Supplies a DataFactory to Dagger by reading a database name from its provider on each get() and
 * passing it to the module's provideDataFactory method. The static provideDataFactory serves
 * callers that already hold the name, and both paths reject a null result with a
 * NullPointerException carrying the message below.
 */
package com.inqbarna.splyce;

import com.inqbarna.splyce.dagger.DataFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InjectingApplicationModule_ProvideDataFactoryFactory implements Factory<DataFactory> {
  private final InjectingApplicationModule module;

  /**
   * Asked for a value on every get(), so the provider's own scope decides which name reaches the
   * module.
   */
  private final Provider<String> dbNameProvider;

  public InjectingApplicationModule_ProvideDataFactoryFactory(InjectingApplicationModule module, Provider<String> dbNameProvider) {
    this.module = module;
    this.dbNameProvider = dbNameProvider;
  }

  @Override
  public DataFactory get() {
    return provideDataFactory(module, dbNameProvider.get());
  }

  public static InjectingApplicationModule_ProvideDataFactoryFactory create(InjectingApplicationModule module, Provider<String> dbNameProvider) {
    return new InjectingApplicationModule_ProvideDataFactoryFactory(module, dbNameProvider);
  }

  public static DataFactory provideDataFactory(InjectingApplicationModule module, String dbName) {
    return Preconditions.checkNotNull(
        module.provideDataFactory(dbName), "Cannot return null from a non-@Nullable @Provides method");
  }
}
