package playback

/** The TV player's state, from the status packet 0x4002 (its code picks one). */
enum class PlayState {
    PLAY_STATE_EXIST, PLAY_STATE_EXIT, PLAY_STATE_PLAY, PLAY_STATE_PAUSE, PLAY_STATE_STOP, PLAY_STATE_ERROR
}
