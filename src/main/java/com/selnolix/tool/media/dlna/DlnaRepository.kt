package com.selnolix.tool.media.dlna

/**
 * Builds the TV's DLNA renderer (see buildDlnaDevice). The renderer's description is served on
 * port 25826 of the TV; the system property `yms.dlna.port` points it elsewhere.
 */
internal object DlnaRepository {
    val descriptionPort: Int
        get() = System.getProperty("yms.dlna.port")?.toInt() ?: 25826
}
