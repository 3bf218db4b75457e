// Stand-in for ML Kit translation (com.google.mlkit:translate), which no registry here serves:
// only the members TextTranslationManager calls.
package com.google.mlkit.common.model

/**
 * Nothing here is fetched over a network, so the Wi-Fi condition has nothing to wait for.
 */
class DownloadConditions private constructor() {
    class Builder {
        fun requireWifi(): Builder = this

        fun build(): DownloadConditions = DownloadConditions()
    }
}
