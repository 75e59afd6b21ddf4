/*
 * Holds one photo bucket's name, first-image thumbnail path, photo count and uri. It can be passed
 * as a Parcelable: writeToParcel writes the fields and PhotoBucketInfoCreator reads them back in
 * the same order. It can also be passed as a Serializable, where the transient uri is written
 * separately as its string.
 */
package com.selnolix.tool.media.bean

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * @Description: PhotoBucket
 */
data class PhotoBucketInfo(
    /**
     * Photo bucket name.
     */
    val name: String,
    /**
     * Photo bucket first image thumbnail
     */
    val thumbPath: String,
    /**
     * Photo bucket photo count
     */
    val count: Int,
    /**
     * Photo bucket Uri.
     */
    @Transient var uri: Uri
) : Serializable, Parcelable {

    /** Uri is not Serializable: it travels as its string, as in MediaInfo. */
    private fun writeObject(out: ObjectOutputStream) {
        // defaultWriteObject leaves out the transient uri, so its string follows and readObject
        // must read it at the same point.
        out.defaultWriteObject()
        out.writeUTF(uri.toString())
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        // Restores the transient uri, which would otherwise be null after deserialization despite
        // its non-null type.
        uri = Uri.parse(input.readUTF())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Written in constructor order, so createFromParcel must read name, thumbPath, count and uri
     * in exactly this sequence.
     */
    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(name)
        out.writeString(thumbPath)
        out.writeInt(count)
        out.writeParcelable(uri, flag)
    }

    class PhotoBucketInfoCreator : Parcelable.Creator<PhotoBucketInfo> {
        override fun createFromParcel(parcel: Parcel): PhotoBucketInfo {
            // The !! assertions throw if the parcel yields a null string or uri.
            return PhotoBucketInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readParcelable(PhotoBucketInfo::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<PhotoBucketInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoBucketInfo> = PhotoBucketInfoCreator()
    }

}
