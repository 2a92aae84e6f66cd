/*
 * Shows a confirm dialog for pinning one search, with a switch that chooses whether the pin drops
 * the query. The switch's value lives in one remembered state that both the Switch and
 * ConfirmPinSearch read, so the confirm callback sees whatever the switch holds when Pin is
 * tapped. Cancel and a tap outside both go to onDismiss.
 */
package app.searchwith.history

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Asks whether to pin a search; onConfirm gets whether to anonymize it. */
@Composable
fun PinSearchDialog(onDismiss: () -> Unit, onConfirm: (Boolean) -> Unit) {
    // Starts off, so a plain confirm keeps the query; it resets each time the dialog enters
    // composition again.
    val anonymize = remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = ConfirmPinSearch(onConfirm, anonymize)) { Text("Pin") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("Pin Search") },
        text = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Anonymize (keep the engine, drop the query)", Modifier.weight(1f))
                Switch(checked = anonymize.value, onCheckedChange = AnonymizeToggle(anonymize))
            }
        }
    )
}
