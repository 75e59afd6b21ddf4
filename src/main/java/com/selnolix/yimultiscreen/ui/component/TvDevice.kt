package com.selnolix.yimultiscreen.ui.component

import com.google.gson.annotations.SerializedName

/**
 * Gson model. The no-argument constructor leaves every field as an empty string until Gson or the
 * secondary constructor fills it.
 */
class TvDevice() {

    @SerializedName("name")
    private var name: String = ""
    @SerializedName("ipAddress")
    private var ipAddress = ""
    @SerializedName("macAddress")
    var macAddress: String = ""
        /**
         * Readable from outside, but set only inside the class.
         */
        private set

    constructor(name: String, ipAddress: String, macAddress: String) : this() {
        this.name = name
        this.ipAddress = ipAddress
        this.macAddress = macAddress
    }

    /**
     * Override the [Any.toString] method of the [TvDevice] class
     * to return a custom string representation of the object.
     */
    override fun toString(): String {
        // The label reads TvDeviceSP, not the class name.
        return "TvDeviceSP(name='$name', ipAddress='$ipAddress', macAddress='$macAddress')"
    }
}
