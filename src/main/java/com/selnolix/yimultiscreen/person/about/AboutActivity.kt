/*
 * Shows the app's version, checks for updates and offers links and a clear-data action.
 * checkUpdate asks OnlineManager for an update and starts a 2-second fallback job. OnlineConfig
 * change notifications reach onChanged, which writes the result into AboutViewModel. Both paths
 * clear isChecking and set updateAvailable from NetworkUtil.hasUpdate, and the layout observes
 * these through data binding. The listener is added in onCreate and removed in onDestroy.
 */
package com.selnolix.yimultiscreen.person.about

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.selnolix.common.BaseActivity
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.databinding.ActivityAboutBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.online.NetworkUtil
import app.online.OnlineConfig
import app.online.OnlineManager
import app.ui.StatusBarHelper

class AboutActivity : BaseActivity(), OnlineConfig.Listener {

    /**
     * Long so it can hold longVersionCode on newer platforms.
     */
    private var versionCode = 0L

    /**
     * The first notification is applied at once and later ones after 2 seconds. It then cancels
     * the fallback job that checkUpdate started, so the result is not written twice.
     */
    override fun onChanged() {
        lifecycleScope.launch(Dispatchers.Main) {
            if (firstLaunch) {
                firstLaunch = false
            } else {
                delay(2000)
            }
            viewModel.isChecking.value = false
            viewModel.updateAvailable.value = NetworkUtil.hasUpdate(applicationContext)
            updateJob!!.cancel()
        }
    }

    /**
     * Marks the check as running and replaces any earlier fallback job. If no config notification
     * arrives, the job still reports hasUpdate after 2 seconds.
     */
    fun checkUpdate() {
        OnlineManager.Holder.INSTANCE.requestUpdate(applicationContext, null)
        viewModel.isChecking.value = true
        updateJob?.cancel()
        updateJob = lifecycleScope.launch {
            delay(2000)
            viewModel.isChecking.value = false
            viewModel.updateAvailable.value = NetworkUtil.hasUpdate(applicationContext)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the package lookup fails, versionName becomes an empty string and versionCode becomes
        // 0.
        versionName = try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        versionCode = try {
            // Below API 28 only the int versionCode exists; from API 28 onward longVersionCode is
            // read.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                packageManager.getPackageInfo(packageName, 0).versionCode.toLong()
            } else {
                packageManager.getPackageInfo(packageName, 0).longVersionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
        viewModel = ViewModelProvider(this)[AboutViewModel::class.java]
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_about
        )
        // Without a lifecycle owner, the bound layout would not react to changes in the view
        // model's LiveData.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        StatusBarHelper.applyEdgeToEdgeDefault(this, binding.root)

        binding.checkUpdateLayout.setOnClickListener {
            checkUpdate()
        }
        binding.userLayout.setOnClickListener {
            ClearDataDialog(this).apply {
                // On confirm, all of the app's user data is wiped through ActivityManager; a
                // SecurityException is only printed.
                onConfirm = {
                    Log.i("AboutActivity", "clearData")
                    val am = this@AboutActivity.applicationContext
                        .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    try {
                        am.clearApplicationUserData()
                    } catch (e: SecurityException) {
                        e.printStackTrace()
                    }
                }
            }.show()
        }
        binding.aboutLayout.setOnClickListener {
            // Each link view stores its target URL in its tag, which is parsed into the intent's
            // data URI for WebActivity.
            startActivity(Intent(this, WebActivity::class.java).setData(Uri.parse(it.tag.toString())))
        }
        binding.licenseText.setOnClickListener {
            startActivity(Intent(this, WebActivity::class.java).setData(Uri.parse(it.tag.toString())))
        }
        // Formats the about_version_name string with the name and the numeric code, e.g. "1.2" and
        // "12".
        binding.policyText.text = String.format(resources.getString(R.string.about_version_name),
            versionName, versionCode.toString())

        binding.versionText.setOnClickListener {
            checkUpdate()
        }
        binding.feedbackText.setOnClickListener {
            startActivity(Intent(this, WebActivity::class.java).setData(Uri.parse(it.tag.toString())))
        }
        binding.copyrightText.setOnClickListener {
            startActivity(Intent(this, WebActivity::class.java).setData(Uri.parse(it.tag.toString())))
        }

        binding.userLayout.visibility = View.VISIBLE
        binding.aboutLayout.visibility = View.VISIBLE

        // The listener is registered before the first check so that onChanged can receive the
        // outcome of that request.
        OnlineConfig.SingletonHolder.INSTANCE.addListener(this)
        checkUpdate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener so the singleton no longer calls back into a destroyed
        // activity.
        OnlineConfig.SingletonHolder.INSTANCE.removeListener(this)
        updateJob!!.cancel()
        updateJob = null
    }

    internal lateinit var viewModel: AboutViewModel

    private lateinit var binding: ActivityAboutBinding

    private var versionName = ""

    private var updateJob: Job? = null
    /**
     * Lets the first onChanged after launch skip the 2-second delay.
     */
    private var firstLaunch = true

}
