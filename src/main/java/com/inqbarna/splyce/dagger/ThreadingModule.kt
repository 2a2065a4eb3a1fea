/*
 * Provides the single AppThreading instance for the graph. @Singleton builds it once per
 * component, and @JvmStatic exposes the provider as a static method on the object.
 */
package com.inqbarna.splyce.dagger

import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
object ThreadingModule {
  @Provides
  @Singleton
  @JvmStatic
  fun provideThreading(): AppThreading {
    return object : AppThreading {
      override val mainScheduler: Scheduler = AndroidSchedulers.mainThread()
      /**
       * Background Rx work uses the computation pool, while the background dispatcher below is IO,
       * so the two background options run on different thread pools.
       */
      override val backgroundScheduler: Scheduler = Schedulers.computation()
      override val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
      override val backgroundDispatcher: CoroutineDispatcher = Dispatchers.IO
    }
  }
}
