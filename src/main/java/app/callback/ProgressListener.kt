/*
 * Callback that receives download progress as a whole percentage.
 */
package app.callback

fun interface ProgressListener {
	fun onProgress(pct: Int)
}
