/*
 * Holds one process-wide boolean flag, false until setEnabled changes it.
 */
package unnamed

object SwitchState {
    private var enabled: Boolean = false

    fun isEnabled(): Boolean = enabled

    fun setEnabled(value: Boolean) {
        enabled = value
    }
}
