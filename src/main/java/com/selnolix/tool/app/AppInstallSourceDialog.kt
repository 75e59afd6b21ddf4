/*
 * Shows a bottom sheet that offers ways to install an app: one row for each app in the online
 * config whose platform list matches the current platform, followed by a file-manager row. Each
 * app row is tagged with its AppInfo. Its button starts as installed, installing or install,
 * checked in that order against AppRegistry and AppInstallManager.installingMap.
 * updateInstallState later finds a row by package name through that tag and posts a
 * MultiTaskRunnable with the new state to the layout. applyButtonState sets the button's text,
 * colour and background for a given state.
 */
package com.selnolix.tool.app

import app.tasks.MultiTaskRunnable
import android.content.Context
import androidx.core.view.children
import app.anim.ViewClickListener
import business.AppRegistry
import business.BusinessManager
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selnolix.tool.R
import com.selnolix.tool.databinding.DialogInstallSourceBinding
import com.selnolix.tool.databinding.ItemInstallSourceBinding
import model.AppInfo
import app.online.OnlineConfig

class AppInstallSourceDialog(context: Context) :
    BottomSheetDialog(context, R.style.dialog_anim_style) {

    private val binding: DialogInstallSourceBinding

    companion object {
        const val DEFAULT_KIND = 0
    }

    init {
        binding = DialogInstallSourceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.setWindowAnimations(R.style.dialog_anim_style)

        for (appInfo in OnlineConfig.SingletonHolder.INSTANCE.apps) {
            val platformFlag = BusinessManager.getInstance().platform
            // This takes the first of the app's platforms that the current platform value
            // contains; if none matches, the app gets no row.
            val platform = appInfo.platform.firstOrNull { platformFlag.contains(it) }
            if (platform != null) {
                val itemBinding = ItemInstallSourceBinding.inflate(layoutInflater)
                itemBinding.isSourceVisible = true
                Glide.with(context).load(appInfo.iconUrl).into(itemBinding.sourceIconView)
                // updateInstallState finds the row through this tag, so the tag must hold the
                // AppInfo.
                itemBinding.root.tag = appInfo
                itemBinding.sourceName = String.format(
                    context.getString(R.string.app_install_source_from_other),
                    appInfo.name,
                )

                itemBinding.sourceStatusView.setOnClickListener(
                    InstallSourceClickListener(appInfo, DEFAULT_KIND, this, itemBinding)
                )
                // default state
                if (AppRegistry.containsPackage(appInfo.packageName)) {
                    applyButtonState(itemBinding, InstallState.INSTALLED)
                } else
                    if (AppInstallManager.installingMap.containsKey(appInfo.packageName)) {
                        applyButtonState(itemBinding, InstallState.INSTALLING)
                    } else {
                        applyButtonState(itemBinding, InstallState.INSTALL)
                    }
                binding.installSourceLayout.addView(itemBinding.root)
            }
        }

        // This row is added after the loop, so the file-manager row always comes last. It has no
        // tag, and its click listener is on the row itself, not on the status view.
        val itemBinding = ItemInstallSourceBinding.inflate(layoutInflater)
        itemBinding.isSourceVisible = false
        itemBinding.sourceIconView.setImageResource(R.drawable.ic_folder)
        itemBinding.sourceName = context.getString(R.string.app_install_source_from_filemanager)
        itemBinding.root.setOnClickListener(ViewClickListener(context, 2))
        binding.installSourceLayout.addView(itemBinding.root)
    }


    /**
     * INSTALL and INSTALLED share colour and background and differ only in text. INSTALLING uses
     * the brand colour on a transparent background.
     */
    fun applyButtonState(binding: ItemInstallSourceBinding, state: InstallState) {
        val button = binding.sourceStatusView
        when (state) {
            InstallState.INSTALL -> {
                button.setText(R.string.app_install)
                button.setTextColor(
                    context.resources.getColor(com.selnolix.common.R.color.TextColor5, null)
                )
                button.setBackgroundResource(R.drawable.app_install_source_btn_bg)
            }

            InstallState.INSTALLING -> {
                button.setText(R.string.app_installing)
                button.setTextColor(
                    context.resources.getColor(com.selnolix.common.R.color.BrandColor1, null)
                )
                button.setBackgroundResource(
                    android.R.color.transparent
                )
            }

            InstallState.INSTALLED -> {
                button.setText(R.string.app_installed)
                button.setTextColor(
                    context.resources.getColor(com.selnolix.common.R.color.TextColor5, null)
                )
                button.setBackgroundResource(
                    R.drawable.app_install_source_btn_bg
                )
            }
        }
    }

    fun updateInstallState(packageName: String?, state: InstallState) {
        for (view in binding.installSourceLayout.children) {
            if ((view.tag as AppInfo?)?.packageName == packageName) {
                // View.post runs the runnable later on the UI thread. Only the first row with a
                // matching package name is updated.
                binding.installSourceLayout.post(MultiTaskRunnable(this, 1, view, state))
                break
            }
        }
    }
}
