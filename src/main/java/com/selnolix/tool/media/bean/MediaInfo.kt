/*
 * Describes one media file: id, name, path, size, thumbnail, album, duration, orientation, type
 * and content uri. It can be passed between components in two ways. As a Parcelable, fields are
 * written in constructor order and read back in that order by MediaInfoCreator. As a Serializable,
 * the transient uri is written separately as a string. getShareUrl builds an HTTP address from an
 * ip, a port and the media path, plus a suffix chosen by type.
 */
package com.selnolix.tool.media.bean

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import model.MediaType
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * @Description: mediaInfo
 */
data class MediaInfo(
    val HTTP_HEAD: String = "http://",

    var id: Long = -1L, //媒体在数据库中的ID
    var name: String = "",  //媒体文件名称
    var path: String = "",  //媒体文件path
    var length: Long = 0L,    //媒体文件长度
    var thumbMagic: String = "",
    var thumbPath: String = "", //媒体文件缩略图
    val albumId: String = "", //media所属专辑对应的父级目录
    var duration: Int = 0,  //媒体文件时长
    var orientation: Int = -1,
    var type: MediaType = MediaType.IMAGE,    //媒体文件类型
    @Transient var uri: Uri = Uri.parse("")
) : Parcelable, Serializable {

    /**
     * Uri is not Serializable: it travels as its string, so a list of MediaInfo can go in an
     * Intent as a Serializable extra.
     */
    private fun writeObject(out: ObjectOutputStream) {
        // defaultWriteObject skips the transient uri, so its string is written right after and
        // must be read back at the same point.
        out.defaultWriteObject()
        out.writeUTF(uri.toString())
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        // Without this step the non-null uri field would hold null after deserialization, because
        // transient fields are not restored.
        uri = Uri.parse(input.readUTF())
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getShareUrl(ip: String, port: String): String {
        //http://ip:port/(/Android/data/package name/cache/)/album_id/file_name&type
        return HTTP_HEAD + ip + File.pathSeparator + port + path + when (type) {
            MediaType.IMAGE -> "&MP"
            MediaType.AUDIO -> "&MA"
            MediaType.VIDEO -> "&MV"
            MediaType.FILE -> "&MF"
            else -> null
        }
    }

    /**
     * The write order must match the constructor argument order read back in createFromParcel, and
     * type is written as its enum name.
     */
    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(HTTP_HEAD)
        out.writeLong(id)
        out.writeString(name)
        out.writeString(path)
        out.writeLong(length)
        out.writeString(thumbMagic)
        out.writeString(thumbPath)
        out.writeString(albumId)
        out.writeInt(duration)
        out.writeInt(orientation)
        out.writeString(type.name)
        out.writeParcelable(uri, flag)
    }

    class MediaInfoCreator : Parcelable.Creator<MediaInfo> {
        override fun createFromParcel(parcel: Parcel): MediaInfo {
            // Reads values in writeToParcel order. Each !! throws if a string or the uri comes
            // back null, and valueOf throws on a type name that matches no enum constant.
            return MediaInfo(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                MediaType.valueOf(parcel.readString()!!),
                parcel.readParcelable(MediaInfo::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<MediaInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaInfo> = MediaInfoCreator()
    }
}
