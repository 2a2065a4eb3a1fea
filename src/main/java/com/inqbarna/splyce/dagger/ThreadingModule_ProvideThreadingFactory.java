/*
 * Supplies AppThreading from the static ThreadingModule.provideThreading, which needs no module
 * instance or inputs, so one stateless factory instance is returned by every create() call.
 */
package com.inqbarna.splyce.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ThreadingModule_ProvideThreadingFactory implements Factory<AppThreading> {

    @Override
    public AppThreading get() {
        return provideThreading();
    }

    public static ThreadingModule_ProvideThreadingFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static AppThreading provideThreading() {
        return Preconditions.checkNotNull(
            ThreadingModule.provideThreading(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The holder class defers building the shared instance until create() first touches it; JVM
     * class initialization makes that happen once only.
     */
    private static final class InstanceHolder {

        private static final ThreadingModule_ProvideThreadingFactory INSTANCE = new ThreadingModule_ProvideThreadingFactory();
    }
}
