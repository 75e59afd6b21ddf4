/*
 * Reacts to install and uninstall reports from the network library. Packets of type 20736 are
 * decoded as UTF-8 JSON. Cmd 20748 with a type field drives updates to AppRegistry.apps and to the
 * dialogs held by AppInstallManager, while cmd 20749 only logs progress. If the package is a key
 * in OnlineConfig's singleton and the online install dialog is showing, that dialog is updated and
 * the method returns. Otherwise types 1 and 3 reach AppInstallManager.showInstallResult. Other
 * packet types, unparsable payloads, and unknown cmd or type values are ignored.
 */
package com.selnolix.tool.app

import android.util.Log
import business.AppRegistry
import business.PackageNameMatcher
import app.online.OnlineConfig
import com.selnolix.networklibrary.api.PacketListener
import org.json.JSONObject
import java.nio.charset.StandardCharsets

class InstallPacketHandler : PacketListener {
    override fun onPacket(i: Int, bytes: ByteArray) {

        var jsonStr: JSONObject?
        if (i == 20736) {
            bytes?.let {
                // Malformed JSON is logged and yields null, so the rest of the block is skipped.
                jsonStr = try {
                    JSONObject(String(it, StandardCharsets.UTF_8))
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                jsonStr?.let {
                    // optInt yields 0 for a missing cmd, and 0 matches neither branch below.
                    val cmd = it.optInt("cmd")
                    val packageName = it.optString("packageName")
                    val appName = it.optString("name")
                    if (20748 == cmd) {
                        val type: Int = it.optInt("type")
                        Log.d("dbg44", "callback: type:$type,packageName$packageName")
                        when (type) {
                            // Type 1 appends a new AppInfo to AppRegistry.apps with no duplicate
                            // check, so a repeated report adds a second entry.
                            1 -> {
                                // 更新软件库
                                AppRegistry.apps.add(AppRegistry.AppInfo().also {
                                    it.packageName = packageName
                                    it.appName = appName
                                })
                                // 更新在线信息列表中狀態
                                if (OnlineConfig.SingletonHolder.INSTANCE.containsKey(packageName)) {
                                    if (AppInstallManager.installDialog?.isShowing == true) {
                                        AppInstallManager.installDialog?.
                                            updateInstallState(packageName, InstallState.INSTALLED)

                                        // 更新在线信息数据中安装狀態
                                        AppInstallManager.installingMap.remove(packageName)

                                        // Returning here skips showInstallResult, so a success
                                        // handled by the online dialog does not also open the
                                        // file-side result dialog.
                                        return
                                    }
                                }
                                // 更新在线文件数据中安装狀態
                                AppInstallManager.showInstallResult(InstallLoadingDialog.InstallState.SUCCESS, packageName, "")
                            }

                            // Type 2 removes the AppRegistry entries that PackageNameMatcher
                            // accepts. If the online dialog is showing, it is reset to INSTALL. No
                            // result dialog is shown either way.
                            2 -> {
                                // 卸载成功后，更新软件库
                                AppRegistry.apps.removeIf(PackageNameMatcher(packageName))
                                // 更新在线信息列表中狀態
                                if (OnlineConfig.SingletonHolder.INSTANCE.containsKey(packageName)) {
                                    if (AppInstallManager.installDialog?.isShowing == true) {
                                        AppInstallManager.installDialog?.
                                            updateInstallState(packageName, InstallState.INSTALL)

                                        return
                                    }
                                }
                            }

                            // Type 3 either resets the online dialog to INSTALL and drops the
                            // package from installingMap, or reports FAILED through
                            // showInstallResult.
                            3 -> {
                                if (OnlineConfig.SingletonHolder.INSTANCE.containsKey(packageName)) {
                                    if (AppInstallManager.installDialog?.isShowing == true) {
                                        AppInstallManager.installDialog?.
                                            updateInstallState(packageName, InstallState.INSTALL)
                                        // 更新在线信息数据中安装狀態
                                        AppInstallManager.installingMap.remove(packageName)

                                        return
                                    }
                                }
                                // 更新在线文件数据中安装狀態
                                AppInstallManager.showInstallResult(InstallLoadingDialog.InstallState.FAILED, packageName, "")
                            }
                        }
                    } else if (20749 == cmd) {
                        // Progress is read and logged only, and no dialog is updated.
                        var percentage = it.optInt("progress");
                        Log.d("dbg44", "callback: progress:" + percentage + ",packageName" + packageName);
                    }
                }
            }
        }
    }
}
