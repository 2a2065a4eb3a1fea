package com.inqbarna.splyce.dagger;

import com.squareup.otto.Bus;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * We use Otto to communicate our different objects. We declare our providers here.
 *
 * <p>The bus is declared as singleton.
 */
@dagger.Module
public class CommunicationModule {

    /**
     * Here we are returning a regular bus.
     *
     * @return The constructed bus.
     */
    @Provides @Singleton
    Bus provideBusHelper() {
        // With @Singleton, the component calls this once, and every caller receives the same bus.
        return new Bus();
    }
}
