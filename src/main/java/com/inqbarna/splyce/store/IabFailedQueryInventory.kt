/*
 * Error for a failed inventory query, carrying the billing message.
 */
package com.inqbarna.splyce.store

class IabFailedQueryInventory(msg: String) : IabError("Failed to query inventory: $msg")
