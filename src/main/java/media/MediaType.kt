package media

/**
 * Kind of a local media file.
 */
enum class MediaType {
    IMAGE, VIDEO, AUDIO, FILE
}
