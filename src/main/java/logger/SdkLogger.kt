package logger

import android.util.Log
import com.selnolix.yimultiscreenserver.sdk.util.ISDKLogger

/**
 * The cloud SDK's log output, to the Android log.
 */
class SdkLogger : ISDKLogger {
    override fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    override fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
