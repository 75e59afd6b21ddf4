package com.selnolix.tool.app

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.selnolix.tool.file.DocumentType
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Lists and copies the phone's files for the install and document browsers. */
object ApkFileUtils {
    /** A file path for a file: Uri or a MediaStore content: Uri that has one, else null. */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri): String? = when (uri.scheme) {
        ContentResolver.SCHEME_FILE -> uri.path
        ContentResolver.SCHEME_CONTENT -> try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
        else -> null
    }?.takeIf { File(it).canRead() }

    /** Copies what the Uri names into the file at path. */
    @JvmStatic
    fun copyUriToFile(context: Context, uri: Uri?, path: String) {
        if (uri == null) return
        context.contentResolver.openInputStream(uri)?.use { input ->
            File(path).outputStream().use { input.copyTo(it) }
        }
    }

    @JvmStatic
    fun copyUriToPath(context: Context, uri: Uri?, path: String) = copyUriToFile(context, uri, path)

    /** A file of this name (given the extension) in the public Download folder, which the file server serves. */
    @JvmStatic
    fun createLocalFile(name: String, ext: String): File {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        dir.mkdirs()
        return File(dir, if (name.endsWith(ext)) name else name + ext)
    }

    @JvmStatic
    fun createFile(name: String, ext: String): File = createLocalFile(name, ext)

    @JvmStatic
    fun getFileInfo(file: File): FileInfo = FileInfo(
        fileName = file.name,
        filePath = file.path,
        fileSize = file.length(),
        isDirectory = file.isDirectory,
        suffix = file.extension.lowercase(Locale.ROOT),
        time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(file.lastModified())),
    )

    /** The files as rows, folders first, each group by name. */
    @JvmStatic
    fun toFileList(files: Array<File>?): ArrayList<FileInfo> =
        sortFiles(files.orEmpty().mapTo(ArrayList()) { getFileInfo(it) })

    @JvmStatic
    fun toFileInfoList(files: Array<File>?): ArrayList<FileInfo> = toFileList(files)

    @JvmStatic
    fun toFileInfoList(files: ArrayList<FileInfo>): ArrayList<FileInfo> = files

    @JvmStatic
    fun sortFiles(list: ArrayList<FileInfo>): ArrayList<FileInfo> =
        list.sortedWith(compareBy<FileInfo>({ !it.isDirectory }, { it.fileName?.lowercase(Locale.ROOT) }))
            .toCollection(ArrayList())

    /** Folders and the documents the TV can show. */
    @JvmStatic
    fun filterDocuments(list: ArrayList<FileInfo>): ArrayList<FileInfo> =
        list.filterTo(ArrayList()) { it.isDirectory || DocumentType.fromExtension(it.suffix ?: "") != null }

    /** 1023 B, 1.5 KB, 2.0 MB, 1.1 GB. */
    @JvmStatic
    fun formatFileSize(size: Long): String = when {
        size < 1024 -> "$size B"
        size < 1024 * 1024 -> String.format(Locale.ROOT, "%.1f KB", size / 1024.0)
        size < 1024L * 1024 * 1024 -> String.format(Locale.ROOT, "%.1f MB", size / (1024.0 * 1024))
        else -> String.format(Locale.ROOT, "%.1f GB", size / (1024.0 * 1024 * 1024))
    }
}
