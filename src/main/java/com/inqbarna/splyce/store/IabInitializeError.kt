/*
 * Error for a failed IabHelper initialisation, wrapping the message.
 */
package com.inqbarna.splyce.store

class IabInitializeError(msg: String) : IabError("Failed to initialize iabHelper: $msg")
