/*
 * Serves one file, UpdateHelper.getShotFile, through a content provider: every URI opens that same
 * file, and the table operations do nothing.
 */
package app.orblab.quest

import android.content.ContentValues
import android.net.Uri
import android.os.ParcelFileDescriptor

class ShotProvider : android.content.ContentProvider() {

	/**
	 * The uri is ignored; parseMode turns strings such as "r" or "w" into open flags.
	 */
	override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
		ParcelFileDescriptor.open(app.install.UpdateHelper.getShotFile(context!!), ParcelFileDescriptor.parseMode(mode))

	/**
	 * Returning true reports a successful load; nothing needs setting up.
	 */
	override fun onCreate() = true
	override fun getType(uri: Uri) = null
	override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
	override fun insert(uri: Uri, v: ContentValues?) = null
	override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
	override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}
