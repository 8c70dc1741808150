/*
 * Asks the installer session to proceed without user action where allowed.
 */
package app.update

import android.content.pm.PackageInstaller.SessionParams

object InstallSessionHelper {

	fun configure(params: SessionParams) = params.setRequireUserAction(SessionParams.USER_ACTION_NOT_REQUIRED)
}
