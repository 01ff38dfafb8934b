package app.core

/**
 * Lazily built diagnostic text for the kids lock ticker's launch status. KidsLockTicker creates it
 * with kind 1 for the lock reason that is due, and calls [summary] only when the status line gets
 * its one-time suffix ("activity_unavailable/late", for example). Kind 1 is the only kind built.
 */
class ToggleAction(val kind: Int, private val reason: LockReason) : () -> String {

    override fun invoke(): String = reason.label()

    fun summary(): String = invoke()
}
