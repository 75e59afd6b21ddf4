/*
 * Holds the controller device ID that RemoteServerManager reads once, when it builds its
 * ControllerManager.
 */
package app.remote

object AppConstants {
    @JvmField
    var controllerDeviceId: String = ""
}
