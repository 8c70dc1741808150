package app.install

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import app.callback.ProgressListener
import app.orblab.quest.InstallReceiver
import java.io.File
import java.io.Serializable

// Set by shouldUpdate when the app installed itself and may install the update without asking.
@Volatile var apkUrl: String? = null

object UpdateHelper {

	/**
	 * Returns true when the remote version is newer and should be offered to the user.
	 * On API 31+, when the app is not waiting for a tap, may request installs and was installed
	 * by itself, apkUrl is set instead and false is returned.
	 */
	fun shouldUpdate(ctx: Context, remoteVersionCode: Long, remoteVersionName: String): Boolean {
		val localCode = localVersionCode(ctx)
		if (remoteVersionCode <= localCode) return false
		val installSilently = if (Build.VERSION.SDK_INT >= 31) {
			val waiting = ctx.getSharedPreferences("self_update", Context.MODE_PRIVATE).getLong("needs_tap_at", -1L) == localCode
			if (!waiting && ctx.packageManager.canRequestPackageInstalls()) wasInstalledByUs(ctx)
			else false
		} else false
		if (installSilently) {
			apkUrl = "https://updates.example/Quest.apk"
			return false
		}
		return true
	}

	fun localVersionCode(ctx: Context) = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
		.let { if (Build.VERSION.SDK_INT >= 28) it.longVersionCode else it.versionCode.toLong() }

	// True when the installing package recorded for this app is the app itself.
	private fun wasInstalledByUs(ctx: Context): Boolean = try {
		nullSafeEquals(ctx.packageManager.getInstallSourceInfo(ctx.packageName).installingPackageName, ctx.packageName)
	} catch (e: Exception) { false }

	// Null-safe equals.
	fun nullSafeEquals(a: Serializable?, b: Serializable?): Boolean =
		if (a == null) b == null else a.equals(b)

	fun getShotFile(ctx: Context): File =
		File(ctx.cacheDir, "shot.jpg")

	fun getShotUri(ctx: Context): Uri =
		Uri.parse("content://${ctx.packageName}.photo/shot.jpg")

	fun downloadAndInstall(ctx: Context, apkUrl: String, listener: ProgressListener) {
		val conn = java.net.URL(apkUrl).openConnection()
		conn.connectTimeout = 10_000
		conn.readTimeout = 30_000

		val totalBytes = conn.contentLengthLong
		val destFile = File(ctx.cacheDir, "update.apk")
		conn.inputStream.use { input ->
			destFile.outputStream().use { fileOut ->
				val buf = ByteArray(64 * 1024)
				var bytesRead: Int
				var downloaded = 0L
				var lastPct = -1
				while (input.read(buf).also { bytesRead = it } >= 0) {
					fileOut.write(buf, 0, bytesRead)
					downloaded += bytesRead
					if (totalBytes > 0) {
						val pct = (downloaded * 100 / totalBytes).toInt()
						if (pct != lastPct) { lastPct = pct; listener.onProgress(pct) }
					}
				}
			}
		}

		val installer = ctx.packageManager.packageInstaller
		val params = android.content.pm.PackageInstaller.SessionParams(
			android.content.pm.PackageInstaller.SessionParams.MODE_FULL_INSTALL
		)
		params.setAppPackageName(ctx.packageName)
		if (Build.VERSION.SDK_INT >= 31) app.update.InstallSessionHelper.configure(params)
		val id = installer.createSession(params)
		installer.openSession(id).use { session ->
			destFile.inputStream().use { inp ->
				session.openWrite("app.apk", 0, destFile.length()).use { out -> inp.copyTo(out, 64 * 1024); session.fsync(out) }
			}
			// FLAG_MUTABLE exists only from API 31.
			val piFlags = PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0)
			// setPackage keeps the result broadcast inside the app.
			val intent = Intent(ctx, InstallReceiver::class.java).setPackage(ctx.packageName)
			session.commit(PendingIntent.getBroadcast(ctx, id, intent, piFlags).intentSender)
		}
	}
}
