/*
 * Maps a file extension to one of six document kinds, returning null for anything else.
 */
package com.selnolix.tool.file

import java.util.Locale

sealed class DocumentType {
    object WordType : DocumentType()

    object PdfType : DocumentType()

    object PptType : DocumentType()

    object ExcelType : DocumentType()

    object TxtType : DocumentType()

    object HtmlType : DocumentType()

    companion object Lookup {
        fun fromExtension(extension: String): DocumentType? {
            // Matching is case-insensitive with Locale.ROOT, so "PDF" gives PdfType, while ".pdf"
            // or "htm" give null.
            return when (extension.lowercase(Locale.ROOT)) {
                "doc", "docx" -> WordType
                "pdf" -> PdfType
                "ppt", "pptx" -> PptType
                "xls", "xlsx" -> ExcelType
                "txt" -> TxtType
                "html" -> HtmlType
                else -> null
            }
        }
    }
}
