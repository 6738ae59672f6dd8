/*
 * Lets an action through at most once per interval: throttle passes false to the callback when the
 * interval has elapsed and true when the call is suppressed.
 */
package app.push

class Throttle(private val interval: Long = 2000L) {

    private var lastIntervaledAt: Long = 0L

    fun throttle(withFn: (isIntervaled: Boolean) -> Unit) {
        // A suppressed call does not move the window; with a 2000 ms interval and a last pass at
        // 1000, calls pass again only after 3000.
        if (now() > (lastIntervaledAt + interval)) {
            lastIntervaledAt = now()
            withFn(false)
        } else {
            withFn(true)
        }
    }

    private fun now(): Long = System.currentTimeMillis()
}
