@file:JvmName("ValidatingCursorKt")

package com.inqbarna.splyce.menuchooser

/**
 * These factories expose filters only as the CursorFilter type.
 */
fun KnownFormatsFilter(): CursorFilter = KnownFormatsValidation()

fun CheckWithMixerFilter(): CursorFilter = DecodeValidationFilter()


fun SkipWhatsappAudio(): CursorFilter = NoWhatsappValidation()
