package json

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.selnolix.yimultiscreenserver.sdk.core.json.IJson
import java.lang.reflect.Type

/**
 * The cloud SDK's JSON plug-in, on Gson: field names on the wire are the Java field names.
 */
class CoroutineHelper : IJson {
    private val gson = Gson()

    override fun <T> fromJson(json: String?, valueType: Type): T = gson.fromJson(json, valueType)

    override fun getIntValue(json: String, key: String): Int = JsonParser.parseString(json).asJsonObject.get(key).asInt

    override fun getObject(json: String, key: String): String? =
        JsonParser.parseString(json).asJsonObject.get(key)?.let { gson.toJson(it) }

    override fun getStringValue(json: String, key: String): String? =
        JsonParser.parseString(json).asJsonObject.get(key)?.takeUnless { it.isJsonNull }?.asString

    override fun toJson(`object`: Any?): String = gson.toJson(`object`)
}
