/*
 * Pairs RxJava schedulers with coroutine dispatchers, so callers get their main and background
 * threads from one injected object.
 */
package com.inqbarna.splyce.dagger

import io.reactivex.Scheduler
import kotlinx.coroutines.CoroutineDispatcher

interface AppThreading {
  val mainScheduler: Scheduler
  val backgroundScheduler: Scheduler
  val mainDispatcher: CoroutineDispatcher
  val backgroundDispatcher: CoroutineDispatcher
}
