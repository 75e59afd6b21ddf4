package upgrade

/** The app update the online configuration offers (JSON of its upgradeInfo key). */
data class UpgradeInfo(
    val url: String = "",
    val description: String = "",
    val versionName: String = "",
    val versionCode: Int = 0
)
