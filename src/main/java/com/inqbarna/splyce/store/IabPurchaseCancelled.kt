/*
 * Error for a user-cancelled purchase; as an IabError it is retryable.
 */
package com.inqbarna.splyce.store

class IabPurchaseCancelled : IabError("User cancelled the purchase")
