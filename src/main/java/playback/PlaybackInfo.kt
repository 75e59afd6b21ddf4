package playback

/** One status packet from the TV: code, position and duration (ms), and its text. */
class PlaybackInfo {
    var code: Int = 0
    var position: Int = 0
    var duration: Int = 0
    var data: String? = null
    var title: String? = null
}
