package com.selnolix.tool.app.generality

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.remote2.ConnectedDevice
import app.remote2.DataSender
import app.ui.NetworkProvider
import com.selnolix.common.view.ConnectFailDialog
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.networklibrary.httpserver.ContentUriHolder
import com.selnolix.tool.app.ActivityResultHandler
import com.selnolix.tool.app.InstallTipsDialog
import java.io.File
import kotlinx.coroutines.launch

/**
 * Activity responsible for handling APK installations.
 *
 * This activity can be triggered by:
 * - `intent.ACTION_SEND`: When a user shares an APK file to the app.
 * - `intent.ACTION_VIEW`: When a user directly opens an APK file.
 * - `intent.action.yimultiscreen.APP_INSTALL`: After the device connects to a TV, to start the installation process.
 * Any other intent opens a document picker for the APK file.
 *
 * The activity performs the following steps:
 * 1. Determines the URI of the APK file from the incoming intent.
 * 2. Constructs a local HTTP server URL to serve the APK.
 * 3. If the device is connected to a TV, it shows a dialog to confirm the installation.
 * 4. If the device is not connected, it hands the URI to the home screen to connect first.
 * 5. After a successful connection, it shows the dialog that initiates the APK installation on the TV.
 */
class AppInstallActivity : AppCompatActivity()
{

    val logTag = "AppInstallActivity"

    /**
     * Registered as a property so registration happens before the activity reaches STARTED, as the
     * Activity Result API requires.
     */
    val pickDocumentLauncher =
        registerForActivityResult(ActivityResultContracts.OpenDocument(), ActivityResultHandler(this, 1) as ActivityResultCallback<Uri?>)

    /**
     * A null intent or an unknown action falls through to the document picker.
     */
    fun handleIntent(intent: Intent?) {

        when {
            intent?.action == Intent.ACTION_SEND -> {
                val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) ?: return
                val url =
                    "http://${NetworkProvider.getLocalIpAddress()}${File.pathSeparator}8087/"
                // Each handled intent overwrites these shared fields, so only the latest URI is
                // held.
                ContentUriHolder.appContext = applicationContext.applicationContext
                ContentUriHolder.contentUri = uri
                val localUrl = "$url?android_uri=${Uri.encode(uri.toString())}"
                Log.d(logTag, "getSendApk: ACTION_SEND uri=$uri")
                // When no TV is connected, control passes to the home screen, which returns here
                // with the APP_INSTALL action after connecting.
                if (!ConnectedDevice.getInstance().isConnected) {
                    // 去连接电视
                    val intent = Intent("intent.action.yimultiscreen.HOME")
                    intent.setPackage(packageName)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.putExtra("startAction", "intent.action.yimultiscreen.APP_INSTALL")
                    // Passes read access on the data URI to the home activity so it can hand the
                    // URI back.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setData(uri)
                    startActivity(intent)
                    // Finished so this activity does not stay behind the home screen.
                    finish()
                } else {
                    showInstallDialog(localUrl)
                }
            }

            intent?.action == Intent.ACTION_VIEW -> {
                val uri = intent.data ?: return
                val uri_str = "http://${NetworkProvider.getLocalIpAddress()}${File.pathSeparator}8087/"
                ContentUriHolder.appContext = applicationContext.applicationContext
                ContentUriHolder.contentUri = uri
                val url = "$uri_str?android_uri=${Uri.encode(uri.toString())}"
                Log.d(logTag, "getSendApk: ACTION_VIEW uri=$uri")
                if (!ConnectedDevice.getInstance().isConnected) {
                    // 去连接电视
                    val intent = Intent("intent.action.yimultiscreen.HOME")
                    intent.setPackage(packageName)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.putExtra("startAction", "intent.action.yimultiscreen.APP_INSTALL")
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setData(uri)
                    startActivity(intent)
                    finish()
                } else {
                    showInstallDialog(url)
                }
            }

            // Reached only after connecting, so the connection is not checked again.
            intent?.action == "intent.action.yimultiscreen.APP_INSTALL" -> {
                val uri = intent.data ?: return
                val uri_str = "http://${NetworkProvider.getLocalIpAddress()}${File.pathSeparator}8087/"
                ContentUriHolder.appContext = applicationContext.applicationContext
                ContentUriHolder.contentUri = uri
                val url = "$uri_str?android_uri=${Uri.encode(uri.toString())}"
                Log.d(logTag, "getSendApk afterConnect: uri=$uri")
                if (!TextUtils.isEmpty(url)) {
                    showInstallDialog(url)
                }
            }

            else -> {
                // The picked document is handled by ActivityResultHandler with action 1; the broad
                // MIME list lets APKs with generic types be picked.
                pickDocumentLauncher.launch(
                    arrayOf(
                        "application/vnd.android.package-archive",
                        "application/apk",
                        "application/apk.1",
                        "application/1",
                        "application/octet-stream",
                    ),
                )
            }
        }
    }

    /**
     * 展示下载弹框
     */
    fun showInstallDialog(url:String)
    {
        Log.d(logTag, "install: url=$url")

        InstallTipsDialog(this@AppInstallActivity).apply {
            // Confirming sends the served URL to the TV; the TV fetches the APK from this phone.
            onConfirm = {
                DataSender.getInstance().installApk("", url, "", "", 1, -1)
            }
            // Closing the dialog in any way finishes the activity and ends the flow.
            setOnDismissListener(
                AppInstallDismissListener(this@AppInstallActivity),
            )
        }.show()
    }




    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A reused instance handles a new intent the same way as a fresh start.
        handleIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

       lifecycleScope.launch {
           // Collection restarts each time the activity reaches STARTED and is cancelled below it,
           // so the dialog can appear again on each return while disconnected.
           repeatOnLifecycle(Lifecycle.State.STARTED) {
                SearchClient.stateFlow
                    .collect { connectionState ->
                    when (connectionState) {
                        is ConnectionState.NotConnected -> {
                            val connfailDialog = ConnectFailDialog()
                            connfailDialog.show(supportFragmentManager, "ConnectFailDialog")
                        }
                        is ConnectionState.Connected -> {
                        }
                        is ConnectionState.Connecting -> {

                        }
                    }
                }
            }
        }




        // Runs right away; the collector above does not receive values until the activity is
        // STARTED.
        handleIntent(intent)
    }

}
