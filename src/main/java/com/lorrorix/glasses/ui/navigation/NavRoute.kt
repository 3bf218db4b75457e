/*
 * A closed set of serializable singleton destinations, each a route that carries no arguments.
 */
package com.lorrorix.glasses.ui.navigation

import kotlinx.serialization.Serializable

/**
 * Sealed, so a when over routes can be exhaustive.
 */
sealed interface NavRoute {
    @Serializable
    data object Home: NavRoute

    @Serializable
    data object Scanning: NavRoute

    @Serializable
    data object Translation: NavRoute

    @Serializable
    data object LiveTranslation: NavRoute

    @Serializable
    data object TranscriptHistory: NavRoute

    @Serializable
    data object Settings: NavRoute
}
