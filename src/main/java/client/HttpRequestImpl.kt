package client

import com.selnolix.yimultiscreenserver.sdk.core.http.IHttpRequester
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The cloud SDK's HTTP plug-in, on OkHttp: blocking calls whose answer is the response body, or
 * null when the server can't be reached.
 */
class HttpRequestImpl : IHttpRequester {
    private val client = OkHttpClient.Builder().callTimeout(15, TimeUnit.SECONDS).build()
    private val json = "application/json; charset=utf-8".toMediaType()

    @Volatile
    private var accessToken: String? = null

    override fun get(address: String, params: Map<String, String>?): String? {
        val url = address.toHttpUrl().newBuilder()
        params?.forEach { (k, v) -> url.addQueryParameter(k, v) }
        return execute(Request.Builder().url(url.build()).get())
    }

    override fun post(address: String, data: String): String? = execute(Request.Builder().url(address).post(data.toRequestBody(json)))

    override fun delete(address: String, data: String): String? = execute(Request.Builder().url(address).delete(data.toRequestBody(json)))

    override fun update(address: String, data: String): String? = execute(Request.Builder().url(address).put(data.toRequestBody(json)))

    override fun setAccessTokenHeader(accessToken: String?) {
        this.accessToken = accessToken
    }

    private fun execute(builder: Request.Builder): String? {
        accessToken?.let { builder.header("accessToken", it) }
        return try {
            client.newCall(builder.build()).execute().use { it.body?.string() }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
