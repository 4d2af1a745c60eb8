package com.base.utils

/**
 * Lowercases each space-separated word and capitalises its first letter. Words of one character
 * are left as they are, and a trailing space is always appended, so "hELLO wORLD" becomes "Hello
 * World ".
 */
fun String.upperCaseFirstLetters(): String {
    val words: Array<String?> = this.split(" ").toTypedArray()
    var buffer: String = ""
    for (i in words.indices) {
        words[i] = if (words[i].orEmpty().length > 1) {
            words[i].orEmpty().toLowerCase().substring(0, 1).toUpperCase() + words[i]
                    .orEmpty().toLowerCase().substring(1)
        } else {
            words[i].orEmpty()
        }
        buffer += words[i].orEmpty() + " "
    }

    return buffer
}
