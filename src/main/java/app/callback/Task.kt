/*
 * Contract for objects that can run an update check.
 */
package app.callback

interface Task {
	fun checkForUpdate()
}
