/*
 * Lists the font size choices, each scaling text by a factor, with MEDIUM at 1.0.
 */
package com.lorrorix.glasses.data.datastore

enum class FontSize(val scaleFactor: Float, val displayName: String) {
    SMALL(0.85f, "Small"),
    MEDIUM(1.0f, "Medium"),
    LARGE(1.15f, "Large");
    
    companion object {
        fun fromOrdinal(ordinal: Int): FontSize {
            // Any ordinal outside 0..2 gives MEDIUM.
            return entries.getOrNull(ordinal) ?: MEDIUM
        }
    }
}
