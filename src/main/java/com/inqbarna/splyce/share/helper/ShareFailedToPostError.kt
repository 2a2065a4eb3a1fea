/*
 * An exception whose message names the network where a share could not be posted.
 */
package com.inqbarna.splyce.share.helper

class ShareFailedToPostError(netName: String) : Exception("Failed to share on: $netName")
