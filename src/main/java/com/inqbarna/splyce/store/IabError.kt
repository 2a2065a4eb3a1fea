/*
 * Base error for billing failures; applyRetryPolicy retries only these.
 */
package com.inqbarna.splyce.store

open class IabError(msg: String) : Error(msg)
