/*
 * Handles package-installer status broadcasts: when the installer asks for user confirmation, it
 * opens the supplied confirmation screen and saves the current version code in the self_update
 * preferences.
 */
package app.orblab.quest

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller.*

class InstallReceiver : BroadcastReceiver() {

	override fun onReceive(ctx: Context, intent: Intent) {
		// A missing status reads as 0, which is STATUS_SUCCESS, so it is ignored.
		if (intent.getIntExtra(EXTRA_STATUS, 0) != STATUS_PENDING_USER_ACTION) return
		ctx.startActivity(intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
		ctx.getSharedPreferences("self_update", Context.MODE_PRIVATE).edit().putLong("needs_tap_at", app.install.UpdateHelper.localVersionCode(ctx)).apply()
	}
}
