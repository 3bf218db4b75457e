/*
 * Lists the supported default languages, each with a display name and a code, and resolves them
 * from a stored ordinal or code.
 */
package com.lorrorix.glasses.data.datastore

enum class DefaultLanguage(val displayName: String, val code: String) {
    ENGLISH("English", "en"),
    HINDI("Hindi", "hi");

    companion object {
        fun fromOrdinal(ordinal: Int): DefaultLanguage {
            // An out-of-range ordinal such as -1 or 2 gives ENGLISH, and fromLangCode does the
            // same for unknown codes.
            return entries.getOrNull(ordinal) ?: ENGLISH
        }
        
        fun fromLangCode(code: String): DefaultLanguage {
            return entries.find { it.code == code } ?: ENGLISH
        }
    }
}
