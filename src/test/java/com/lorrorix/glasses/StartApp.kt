package com.lorrorix.glasses

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** Draws the activity's window into a bitmap (Compose's captureToImage times out under Robolectric). */
fun MainActivity.drawWindow(): Bitmap {
    val view = window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    return bitmap
}

/** Whether the window's background, at its right edge, is drawn dark. */
fun MainActivity.isDrawnDark(): Boolean {
    val bitmap = drawWindow()
    return Color(bitmap.getPixel(bitmap.width - 2, bitmap.height / 2)).luminance() < 0.5f
}

/**
 * The README's start command: launches MainActivity under Robolectric, prints the text of the
 * screen it shows and saves a screenshot as target/start-screen.png. Not a test; Surefire runs it
 * only when named (-Dtest=StartApp).
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun texts(node: SemanticsNode): List<String> =
        listOfNotNull(
            node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "[$it]" },
        ) + node.children.flatMap { texts(it) }

    @Test
    fun start() {
        rule.waitForIdle()
        println("=== ${rule.activity.title} ===")
        texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach(::println)
        val file = File("target/start-screen.png")
        file.outputStream().use { rule.activity.drawWindow().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
