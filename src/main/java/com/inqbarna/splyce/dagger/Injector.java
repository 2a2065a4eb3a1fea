/*
 * Declares an empty interface with no methods or constants.
 */
package com.inqbarna.splyce.dagger;

public interface Injector {}
