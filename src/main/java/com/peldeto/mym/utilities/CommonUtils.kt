package com.peldeto.mym.utilities

/**
 * For a list of numbers [getNextBiggerNumber] gives the next bigger number according to [input].
 * if the [input] is bigger then the whole list it gives the first number of the list.
 */
@JvmOverloads
fun getNextBiggerNumber(list: List<Long>, input: Long, doSorting: Boolean = true): Long {
    // When doSorting is false the caller must pass the list in ascending order, or the first
    // larger item found may not be the next one up.
    var innerList = list
    if (doSorting) {
        innerList = innerList.sorted()
    }
    // Throws IndexOutOfBoundsException on an empty list; with list 3,1,5 and input 5 it returns 1,
    // the smallest value.
    return innerList.firstOrNull { it > input } ?: innerList[0]
}
