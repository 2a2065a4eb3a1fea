package com.inqbarna.soundlib.automixer;

/**
 * Log level used by the C++ and java interface for logging
 * 
 *
 */

class Log {
    /**
     * Values skip 3, so LOG_VERBOSE is 4.
     */
    static final int LOG_NONE = 0;
    static final int LOG_ERROR = 1;
    static final int LOG_WARNING = 2;
    static final int LOG_VERBOSE = 4;
}
