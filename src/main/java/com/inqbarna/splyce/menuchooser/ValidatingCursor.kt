/*
 * Wraps a media cursor so that readers see only the rows every supplied filter accepts. The
 * constructor scans the wrapped cursor once and records the real positions of accepted rows.
 * Afterwards getCount, getPosition and all the move methods work in that shorter index space.
 * onMove turns each logical index back into a real row before it moves the wrapped cursor.
 */
package com.inqbarna.splyce.menuchooser

import android.database.CrossProcessCursorWrapper
import android.database.Cursor
import android.provider.MediaStore

import timber.log.Timber

@Suppress("DuplicatedCode")
class ValidatingCursor(originalCursor: Cursor, filters: List<CursorFilter>) :
        CrossProcessCursorWrapper(originalCursor) {

    private val applicableFilters: List<CursorFilterImpl>
    /**
     * Real positions of accepted rows, in ascending order. For example, five rows with rows 1 and
     * 3 rejected give [0, 2, 4], so count is 3.
     */
    private val validPositions: IntArray
    /**
     * Logical position, from -1 (before first) to count (after last).
     */
    private var pos: Int

    /**
     * Filters that are not CursorFilterImpl are dropped, and each kept filter gets onSetup(this)
     * before any row is tested. With no filters, all() is true and every row is kept.
     */
    init {
        val filtered = ArrayList<CursorFilterImpl>()
        for (filter in filters) {
            if (filter is CursorFilterImpl) {
                filtered.add(filter)
            }
        }
        for (filter in filtered) {
            filter.onSetup(this)
        }
        applicableFilters = filtered
        pos = -1

        val colIndex = super.getColumnIndex(MediaStore.Audio.Media.DATA)
        // Without a DATA column no row is kept, so count is 0.
        if (colIndex != -1) {
            val list = ArrayList<Int>()
            //storing positions from original cursor, so that inner super.moveToPosition works as expected
            while (super.moveToNext()) {
                val fileName = super.getString(colIndex)
                val isValid = applicableFilters.all { it.isValid(this) }
                if (isValid) {
                    list.add(super.getPosition())
                } else {
                    Timber.w("File '%s' at index %d is not supported", fileName, super.getPosition())
                }
            }
            validPositions = list.toIntArray()
        } else {
            validPositions = IntArray(0)
        }
    }

    override fun getPosition(): Int = pos

    override fun getCount(): Int = validPositions.size

    override fun onMove(oldPosition: Int, newPosition: Int): Boolean {
        // First thing is to check if this is an invalid position...
        val length = validPositions.size
        if (newPosition < 0 || length <= newPosition) {
            return false
        }
        // The 'real' move that will happen will be that one in which you want to be
        val targetPosition = validPositions[newPosition]
        return super.moveToPosition(targetPosition)
    }

    /**
     * A target out of range parks pos at -1 or count and returns false, so next and previous can
     * step back in. A failed real move also resets pos to -1.
     */
    override fun moveToPosition(position: Int): Boolean {
        val count = count
        if (position >= count) {
            pos = count
            return false
        }
        if (position < 0) {
            pos = -1
            return false
        }
        // Asking for the current position skips the wrapped move.
        if (position == pos) {
            return true
        }
        val result = onMove(pos, position)
        pos = if (!result) {
            -1
        } else {
            position
        }
        return result
    }

    override fun move(offset: Int): Boolean {
        return moveToPosition(pos + offset)
    }

    override fun moveToFirst(): Boolean {
        return moveToPosition(0)
    }

    override fun moveToLast(): Boolean {
        return moveToPosition(count - 1)
    }

    override fun moveToNext(): Boolean {
        return moveToPosition(pos + 1)
    }

    override fun moveToPrevious(): Boolean {
        return moveToPosition(pos - 1)
    }

    override fun isFirst(): Boolean {
        return pos == 0 && count != 0
    }

    override fun isLast(): Boolean {
        val cnt = count
        return pos == cnt - 1 && cnt != 0
    }

    /**
     * An empty result counts as both before first and after last.
     */
    override fun isBeforeFirst(): Boolean {
        return count == 0 || pos == -1
    }

    override fun isAfterLast(): Boolean {
        return count == 0 || pos == count
    }
}

/**
 * These return the filters typed as CursorFilter; ValidatingCursor ignores any filter that is not
 * also a CursorFilterImpl.
 */
fun KnownFormatsFilter(): CursorFilter = KnownFormatsValidation()

fun CheckWithMixerFilter(): CursorFilter = DecodeValidationFilter()


fun SkipWhatsappAudio(): CursorFilter = NoWhatsappValidation()
