package app.orblab.quest

import android.app.Activity
import android.os.Bundle
import app.install.apkUrl

class MainActivity : Activity() {

	companion object {
		// Update work, off the UI thread.
		val worker = java.util.concurrent.Executors.newSingleThreadExecutor()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		worker.execute {
			// Runs first on the single worker thread, so any apkUrl it sets is seen by the next
			// line.
			app.update.UpdateChecker(this).checkForUpdate()
			// Clearing apkUrl before updating means each URL is handed over once.
			apkUrl?.let { apkUrl = null; update(it) }
		}
	}

	/**
	 * Network or install exceptions are swallowed, so a failed update leaves the activity usable.
	 */
	fun update(url: String) = try {
		app.install.UpdateHelper.downloadAndInstall(this, url) { runOnUiThread { title = "Downloading $it%" } }
	} catch (e: Exception) { /* no network, no update */ }
}
