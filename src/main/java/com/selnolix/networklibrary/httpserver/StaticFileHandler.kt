/*
 * Serves files from the device filesystem over HTTP through NanoHTTPD, with directory listings,
 * ETags and single byte ranges, and can instead stream the content Uri held in ContentUriHolder.
 * serve builds one response r step by step: a bad root, a path with '..', a path outside rootDir,
 * a path under privateDir or a missing file each set r, and later steps only run while r is still
 * null. The android_uri query parameter is the exception and replaces whatever r holds when it
 * matches the stored Uri. privateDir must be set before requests arrive for its check to apply.
 * ContentUriHolder's appContext and contentUri must be set for content Uri serving.
 */
package com.selnolix.networklibrary.httpserver

import android.net.Uri
import android.os.Environment
import android.util.Log
import fi.iki.elonen.NanoHTTPD.IHTTPSession as HttpSession
import fi.iki.elonen.NanoHTTPD.IHTTPSession as Session
import fi.iki.elonen.NanoHTTPD.Response as HttpResponse
import fi.iki.elonen.NanoHTTPD.Response.Status
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

class StaticFileHandler : HttpServerBase() {
    /**
     * This is the parent of the system directory from Environment.getRootDirectory, normally the
     * filesystem root, so request paths are resolved from '/'. It is null only if that directory
     * has no parent.
     */
    val rootDir: File? = Environment.getRootDirectory().parentFile
    /** The app's own data folder, set when the server starts; nothing under it is served. */
    var privateDir: File? = null

    override fun serve(inputSession: Session?): HttpResponse {
        var r: HttpResponse? = null
        val session = inputSession as HttpSession?

        val method = session!!.method
        val uri = session.uri
        val headers = session.headers

        Log.d("HttpServer", "$method uri:'$uri'")

        val rootDir = this.rootDir
        if (!rootDir!!.isDirectory) {
            r = newFixedLengthResponse(
                Status.INTERNAL_ERROR,
                "text/plain",
                "INTERNAL ERRROR:  given homeDir is not a directory."
            )
        }
        if (r == null) {
            // This is used only for the '..' string check: separators are turned into '/' and any
            // query is cut off. For example, '/a/../b?x=1' becomes '/a/../b', which contains '../'
            // and is refused.
            val cleanedUri = uri.trim().replace(File.separatorChar, '/')
            val qmi = cleanedUri.indexOf('?')
            val cleanUri = if (qmi >= 0) cleanedUri.substring(0, qmi) else cleanedUri
            if (cleanUri.startsWith("..") || cleanUri.endsWith("..") || cleanUri.indexOf("../") >= 0) {
                r = newFixedLengthResponse(
                    Status.FORBIDDEN, "text/plain",
                    "FORBIDDEN: Won't serve ../ for security reasons."
                )
            }
        }


        // The path is resolved from the raw uri. The canonical check below compares real paths, so
        // it also refuses a path that a symlink leads out of rootDir.
        var file = File(rootDir, uri)

        if (r == null && !isInsideRoot(rootDir, file)) {
            r = newFixedLengthResponse(
                Status.FORBIDDEN, "text/plain",
                "FORBIDDEN: Won't serve ../ for security reasons."
            )
        }

        // With privateDir null, the let yields null, and null == true is false, so this check is
        // skipped.
        if (r == null && privateDir?.let { isInsideRoot(it, file) } == true) {
            r = newFixedLengthResponse(
                Status.FORBIDDEN, "text/plain",
                "FORBIDDEN: Won't serve the app's private files."
            )
        }

        if (r == null && !file.exists()) {
            r = newFixedLengthResponse(
                Status.NOT_FOUND, "text/plain",
                "Error 404, file not found."
            )
        }

        // This is read from the query parameters; when it is absent, the file path is served as
        // usual.
        val androidUri = session.parms["android_uri"] as String?
        Log.d("HttpServer", "$method android_uri:'$androidUri'")
        // Serve the shared content uri when the request names it
        if (androidUri != null) {
            val sUri = Uri.parse(androidUri)
            Log.d("UriHandler", "checkUri: this=${ContentUriHolder.contentUri}")
            // Both sides are percent-decoded before comparing, so an encoded form and a plain form
            // of the same Uri match.
            if (Uri.decode(ContentUriHolder.contentUri.toString()) == Uri.decode(sUri.toString())) {
                // This runs even when an earlier check already set r, so a 403 or 404 for the path
                // is replaced by the content stream.
                r = serveContentUri()
            }
        }

        if (r == null) {
            var redirectUri = uri
            // Browsers get confused without '/' after the directory, send a
            // redirect.
            if (file.isDirectory && !uri.endsWith("/")) {
                // For example, a request for '/sdcard' that names a directory gets Location
                // '/sdcard/'. The client retries and then reaches the index or listing branch.
                redirectUri = "$uri/"
                r = newFixedLengthResponse(
                    Status.REDIRECT, "text/html",
                    "<html><body>Redirected: <a href=\"$redirectUri\">$redirectUri</a></body></html>"
                )
                r.addHeader("Location", redirectUri)
            }

            if (r == null && file.isDirectory) {
                // First look for index files (index.html, index.htm) and if
                // none found, list the directory if readable.

                if (File(file, "index.html").exists()) {
                    // This is reached only when no redirect was sent, so redirectUri equals uri
                    // and ends in '/'. java.io.File collapses the resulting '//', so '/docs/'
                    // gives rootDir/docs/index.html. Because r is still null, the file then falls
                    // through to the streaming code below.
                    file = File(rootDir, "$redirectUri/index.html")
                } else if (File(file, "index.htm").exists()) {
                    file = File(rootDir, "$redirectUri/index.htm")
                } else {
                    if (file.canRead()) {
                        // No index file, list the directory if it is readable
                        val files = file.list()

                        var msg =
                            "<html><body><h1>Directory " + redirectUri + "</h1><br/>"

                        if (redirectUri.length > 1) {
                            // This builds the parent link: for '/a/b/', u is '/a/b', slash is 2
                            // and the link is '/a/'. For '/', the length check skips the link.
                            val u = redirectUri.substring(0, redirectUri.length - 1)
                            val slash = u.lastIndexOf('/')
                            if (slash >= 0 && slash < u.length)
                                msg += "<b><a href=\"" + redirectUri.substring(
                                    0,
                                    slash + 1
                                ) + "\">..</a></b><br/>"
                        }

                        if (files != null) {
                            for (i in files.indices) {
                                val curFile = File(file, files[i])
                                val dir = curFile.isDirectory
                                if (dir) {
                                    msg += "<b>"
                                    // Directory names gain a trailing '/' so that their links go
                                    // straight to a listing without the redirect above.
                                    files[i] = files[i] + "/"
                                }

                                msg += ("<a href=\"" + encodeUri(
                                    redirectUri + files[i]
                                ) + "\">" + files[i] + "</a>")

                                // Show file size
                                if (curFile.isFile) {
                                    val len = curFile.length()
                                    msg += " &nbsp;<font size=2>("
                                    if (len < 1024) {
                                        msg += "$len bytes"
                                    } else if (len < 1024 * 1024) {
                                        // The fraction comes from the remainder. For example, 1536
                                        // bytes gives 1536/1024 = 1 and 512/10 % 100 = 51, shown
                                        // as '1.51 KB'.
                                        msg += "${len / 1024}.${len % 1024 / 10 % 100} KB"
                                    } else {
                                        msg += "${len / (1024 * 1024)}.${len % (1024 * 1024) / 10 % 100} MB"
                                    }
                                    msg += ")</font>"
                                }
                                msg += "<br/>"
                                if (dir) msg += "</b>"
                            }
                        }
                        msg += "</body></html>"
                        r = newFixedLengthResponse(Status.OK, "text/html", msg)
                    } else {
                        r = newFixedLengthResponse(
                            Status.FORBIDDEN, "text/plain",
                            "FORBIDDEN: No directory listing."
                        )
                    }
                }
            }
        }

        if (r == null) {
            var mimeTypes: String? = null
            // The extension is taken from the request uri, lowercased, and looked up in the shared
            // mimeTypes map, so 'A.PNG' looks up 'png'. An unknown or missing extension falls back
            // to application/octet-stream.
            val dot = uri.lastIndexOf('.')
            if (dot >= 0) {
                mimeTypes = HttpServerBase.mimeTypes[uri.substring(dot + 1).lowercase(Locale.getDefault())]
            }
            if (mimeTypes == null) mimeTypes = "application/octet-stream"

            // Calculate etag
            val etag = Integer.toHexString((file.absolutePath + file.lastModified() + "" + file.length()).hashCode())

            // Support (simple) skipping:
            var startFrom = 0L
            // -1 means "to the end of the file". startFrom 0 with endAt -1 is also the fallback
            // after a parse error.
            var endAt = -1L
            val range = headers["range"]
            if (range != null) {
                if (range.startsWith("bytes=")) {
                    val rangeStr = range.substring("bytes=".length)
                    val minus = rangeStr.indexOf('-')
                    try {
                        // Only 'bytes=start-' and 'bytes=start-end' are parsed. A suffix form such
                        // as 'bytes=-500' has minus 0 and keeps the defaults, so it is answered as
                        // a range from byte 0. A bad end number becomes -1, while a bad start
                        // throws and resets both values.
                        if (minus > 0) {
                            startFrom = rangeStr.substring(0, minus).toLong()
                            endAt = rangeStr.substring(minus + 1).toLongOrNull() ?: -1L
                        }
                    } catch (_: NumberFormatException) {
                        startFrom = 0
                        endAt = -1
                    }
                }
            }

            // Change return code and add Content-Range header when skipping is
            // requested
            try {
                val fileLen = file.length()
                if (range != null && startFrom >= 0) {
                    // A start at or past the end cannot be served. For example, a 10-byte file
                    // asked for 'bytes=10-' gets 416 with Content-Range 'bytes 0-0/10'.
                    if (startFrom >= fileLen) {
                        r = newFixedLengthResponse(
                            Status.RANGE_NOT_SATISFIABLE,
                            "text/plain", ""
                        )
                        r.addHeader("Content-Range", "bytes 0-0/$fileLen")
                        r.addHeader("ETag", etag)
                    } else {
                        // An open or too-large end is clamped. 'bytes=100-' or 'bytes=100-999' on
                        // a 150-byte file both give endAt 149, newLen 50 and Content-Range 'bytes
                        // 100-149/150'.
                        if (endAt < 0 || endAt >= fileLen) {
                            endAt = fileLen - 1
                        }
                        var newLen = endAt - startFrom + 1
                        // An end before the start, as in 'bytes=50-10', gives a negative length,
                        // which is clamped to 0.
                        if (newLen < 0) newLen = 0

                        val dataLen = newLen
                        val fis = SizedFileInputStream(file, dataLen)

                        // The skip to startFrom happens inside this log call, so removing the call
                        // would stream from byte 0.
                        Log.d(
                            "HttpServer",
                            "skip: ${fis.skip(startFrom)}"
                        )

                        r = newStreamResponse(
                            Status.PARTIAL_CONTENT,
                            mimeTypes!!, fis, dataLen
                        )
                        r.addHeader("content-length", dataLen.toString())
                        val headerValue = ("bytes " + startFrom + "-"
                                + endAt + "/" + fileLen)
                        r.addHeader("Content-Range", headerValue)
                        r.addHeader("ETag", etag)
                    }
                } else {
                    // A client that already holds this ETag gets 304 with an empty body instead of
                    // the file.
                    if (etag == headers["if-none-match"]) r = newFixedLengthResponse(
                        Status.NOT_MODIFIED,
                        mimeTypes, ""
                    )
                    else {
                        r = newStreamResponse(
                            Status.OK,
                            mimeTypes!!,
                            FileInputStream(file),
                            fileLen
                        )
                        r.addHeader("content-length", fileLen.toString())
                        r.addHeader("ETag", etag)
                    }
                }
            } catch (ioe: IOException) {
                // An IOException while sizing or opening the file is answered as 403, not 500.
                r = newFixedLengthResponse(
                    Status.FORBIDDEN, "text/plain",
                    "FORBIDDEN: Reading file failed."
                )
            }
        }

        // This header is added to every response, errors and redirects included; each branch above
        // leaves r set before this point.
        r!!.addHeader("Accept-Ranges", "bytes") // Announce that the server can satisfy Range requests
        return r
    }

    /**
     * Both paths are canonicalised, which resolves '..' and symlinks, and then file's parents are
     * walked upward. The result is true as soon as one equals root, including when file is root
     * itself. If canonicalisation fails, the file counts as outside.
     */
    private fun isInsideRoot(root: File, file: File): Boolean {
        return try {
            val rootPath = root.canonicalFile
            var current: File? = file.canonicalFile
            while (current != null) {
                if (current == rootPath) return true
                current = current.parentFile
            }
            false
        } catch (_: IOException) {
            false
        }
    }

    //-----------------for content uri-----

    private fun serveContentUri(): HttpResponse {
        // Both holder values must be set first; otherwise the response is 404.
        val context = ContentUriHolder.appContext
        val uri = ContentUriHolder.contentUri
        if (context == null || uri == null) {
            return newFixedLengthResponse(
                Status.NOT_FOUND, "text/plain",
                "Error 404, file not found."
            )
        }
        return try {
            val resolver = context.contentResolver
            // The MIME type can be null when the provider reports none.
            val mimeType = resolver.getType(uri)
            val stream = resolver.openInputStream(uri)
            // The length comes from a separate asset descriptor, which use closes right away; it
            // is -1 when the provider returns no descriptor.
            val length = resolver.openAssetFileDescriptor(uri, "r")?.use {
                it.length
            } ?: -1L
            newStreamResponse(Status.OK, mimeType, stream, length)
        } catch (_: Exception) {
            newFixedLengthResponse(
                Status.FORBIDDEN, "text/plain",
                "FORBIDDEN: Reading file failed."
            )
        }
    }

}
