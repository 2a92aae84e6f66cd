/*
 * Wraps content in MaterialTheme with its default colors, typography and shapes.
 */
package app.searchwith.shared.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun SearchWithTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
