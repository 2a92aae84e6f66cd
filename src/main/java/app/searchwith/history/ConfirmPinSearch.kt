/*
 * Confirms a pin by passing the anonymize state's current value to onConfirm.
 */
package app.searchwith.history

import androidx.compose.runtime.MutableState

internal class ConfirmPinSearch(
    private val onConfirm: (Boolean) -> Unit,
    private val anonymize: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onConfirm(anonymize.value)
    }
}
