/*
 * Integer log levels ordered from none (0) up to verbose (3).
 */
package com.inqbarna.soundlib;

class Log {
    static final int LOG_NONE = 0;
    static final int LOG_ERROR = 1;
    static final int LOG_WARNING = 2;
    static final int LOG_VERBOSE = 3;
}
