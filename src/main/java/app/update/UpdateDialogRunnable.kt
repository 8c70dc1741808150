/*
 * Shows an update prompt; accepting queues the download from a fixed URL on MainActivity's worker
 * thread.
 */
package app.update

import app.orblab.quest.MainActivity

class UpdateDialogRunnable(val activity: MainActivity, val versionName: String) : Runnable {

	override fun run() {
		android.app.AlertDialog.Builder(activity)
			.setMessage("Update to version $versionName?")
			.setPositiveButton("Update") { _, _ -> MainActivity.worker.execute { activity.update("https://updates.example/Quest.apk") } }
			.setNegativeButton("Later", null)
			.show()
	}
}
