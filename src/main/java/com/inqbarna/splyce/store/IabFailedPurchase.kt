/*
 * Error for a failed purchase, prefixing the billing message.
 */
package com.inqbarna.splyce.store

class IabFailedPurchase(msg: String) : IabError("Failed to perform purchase: $msg")
