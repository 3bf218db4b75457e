// Stand-in for ML Kit translation (com.google.mlkit:translate), which no registry here serves:
// only the members TextTranslationManager calls.
package com.google.mlkit.nl.translate

class TranslateRemoteModel private constructor(val language: String) {
    class Builder(private val language: String) {
        fun build(): TranslateRemoteModel = TranslateRemoteModel(language)
    }
}
