/*
 * Fetches a JSON version record, asks UpdateHelper.shouldUpdate whether to offer it, and posts an
 * UpdateDialogRunnable to the UI thread only on a yes.
 */
package app.update

import app.callback.Task
import app.install.UpdateHelper
import app.orblab.quest.MainActivity

class UpdateChecker(val activity: MainActivity) : Task {

	override fun checkForUpdate() {
		var remoteVersion: String? = null
		try {
			val conn = java.net.URL("https://updates.example/Quest.json").openConnection()
			conn.connectTimeout = 8000
			conn.readTimeout = 8000
			val json = org.json.JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
			val name = json.getString("versionName")
			// A false result also covers the silent-install case, where shouldUpdate sets apkUrl
			// instead of asking the user.
			if (UpdateHelper.shouldUpdate(activity, json.getLong("versionCode"), name))
				remoteVersion = name
		} catch (e: Exception) { /* no network, no update */ }

		if (remoteVersion != null)
			activity.runOnUiThread(UpdateDialogRunnable(activity, remoteVersion))
	}
}
