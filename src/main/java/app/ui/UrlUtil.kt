package app.ui

import android.net.Uri

/** Makes a page address from a configured one: a bare host/path gets https://, spaces are encoded. */
object UrlUtil {
    @JvmStatic
    fun buildUrl(url: String): String {
        val trimmed = url.trim()
        val full = if (Uri.parse(trimmed).let { it.scheme == null || it.schemeSpecificPart?.firstOrNull()?.isDigit() == true }) "https://$trimmed" else trimmed
        return Uri.encode(full, ":/?&=#%@+,;~!$'()*[]")
    }
}
