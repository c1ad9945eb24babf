/*
 * Holds one enabled flag, volatile so a write on one thread is seen by reads on others.
 */
package app.dispatch2

class ToggleState(@Volatile var enabled: Boolean)
