/*
 * A public marker type for cursor row filters; the methods live in an internal subtype.
 */
package com.inqbarna.splyce.menuchooser

interface CursorFilter
