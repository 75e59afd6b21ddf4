package model

/** The kind of a shared media file; the TV learns it from the share URL's suffix. */
enum class MediaType {
    IMAGE, VIDEO, AUDIO, FILE
}
