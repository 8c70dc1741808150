/*
 * Robolectric tests run MainActivity against a local HTTPS stub serving src/test/www, covering the
 * update prompt, silent installs that stop once confirmation is requested, and the shot file's
 * content URI.
 */
package app.orblab.quest

import android.content.Intent
import android.content.pm.PackageInstaller.*
import app.install.UpdateHelper
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import java.io.File

@org.junit.runner.RunWith(RobolectricTestRunner::class)
class MainActivityTest {

	companion object {
		/**
		 * Created once per test class; its init starts serving before any activity launches.
		 */
		val server = stubs.UpdateServer(File("src/test/www"))
	}

	val app = RuntimeEnvironment.getApplication()

	fun start() = settle(Robolectric.buildActivity(MainActivity::class.java).setup().get())

	/**
	 * Drains the main looper, waits for earlier worker jobs by queuing an empty job behind them,
	 * then drains again so posted title changes land.
	 */
	fun settle(activity: MainActivity) = activity.also { idleMainLooper(); MainActivity.worker.submit {}.get(); idleMainLooper() }

	/**
	 * Number of installer sessions opened so far.
	 */
	fun installs() = app.packageManager.packageInstaller.allSessions.size

	@Test fun offersNewerVersionAndInstallsOnAccept() {
		val activity = start()
		getLatestAlertDialog().run {
			assertEquals("Update to version v2?", shadowOf(this).message)
			getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
		}
		assertEquals("Downloading 100%", settle(activity).title)
	}

	@Test fun installsSilentlyUntilConfirmationIsAsked() {
		shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
		shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, null, app.packageName)
		start()
		assertEquals(1, installs())
		// Simulates the installer requesting confirmation with an empty confirmation intent.
		app.sendBroadcast(Intent(app, InstallReceiver::class.java).putExtra(EXTRA_STATUS, STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, Intent()))
		idleMainLooper()
		assertNotNull(shadowOf(app).nextStartedActivity)
		start()
		// Still 1: after confirmation was requested, the second launch opens no new session.
		assertEquals(1, installs())
	}

	@Test fun shotUriServesShotFile() {
		// Writes through the URI and reads the file directly, so both must reach the same file.
		app.contentResolver.openOutputStream(UpdateHelper.getShotUri(app))!!.writer().use { it.write("shot") }
		assertEquals("shot", UpdateHelper.getShotFile(app).readText())
	}
}
