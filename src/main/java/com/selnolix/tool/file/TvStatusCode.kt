/*
 * Pairs each TV-side status with a numeric code and message; codes ending 0 succeed, ending 1
 * fail.
 */
package com.selnolix.tool.file

/**
 * TV端当前的状态码
 */
enum class TvStatusCode(val code: Int, val message: String) {
    DOWNLOAD_SUCCESS(1000, "电视下载成功"), DOWNLOAD_FAILURE(1001, "电视下载失败"), UPLOAD_SUCCESS(2000, "电视上传云端成功"), UPLOAD_FAILURE(2001, "电视上传云端失败"), EXIT(
        3000, "电视端主动退出"
    ),
    EXIT_FAILURE(3001, "异常退出");
}
