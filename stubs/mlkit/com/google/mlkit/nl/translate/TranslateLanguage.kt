// Stand-in for ML Kit translation (com.google.mlkit:translate), which no registry here serves:
// only the members TextTranslationManager calls.
package com.google.mlkit.nl.translate

/** ISO 639-1 codes. */
object TranslateLanguage {
    const val CHINESE = "zh"
    const val ENGLISH = "en"
    const val HINDI = "hi"
    const val JAPANESE = "ja"
}
