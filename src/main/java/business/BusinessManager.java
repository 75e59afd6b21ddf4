/*
 * Keeps one process-wide record of which features may be offered. The lazily created singleton
 * holds three layers per feature: enable flags set locally, support flags filled in by
 * initRemoteDevice, and observable allowed values that initRemoteDevice derives as enable AND
 * support and posts to observers. getPlatform reads the connection state that SearchClient
 * publishes, and onConnectInit logs the TV's first HTTP reply. The Retrofit and OkHttp fields,
 * tag, functionalKey and the two cast states are shared mutable slots with no logic here.
 */
package business;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.selnolix.networklibrary.api.ConnectionState;
import com.selnolix.networklibrary.api.Device;
import com.selnolix.networklibrary.api.SearchClient;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;

public final class BusinessManager {
    /**
     * Holder defers building the singleton until getInstance first touches it, and JVM class
     * initialisation makes that creation happen once even under concurrent calls.
     */
    public static final class Holder {
        public static final BusinessManager INSTANCE = new BusinessManager();
    }

    public static BusinessManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The platforms of the connected TV, as its search reply gives them (none when no TV is
     * connected or it is an old SDK8 TV); a recommended app is kept when one of its platforms is
     * among them.
     */
    public List<String> getPlatform() {
        // getValue returns whatever was last set, and a null state fails both instanceof checks
        // and yields the empty list. Both returned lists are immutable, so callers must copy one
        // before adding to it.
        ConnectionState state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected
                && ((ConnectionState.Connected) state).getDevice() instanceof Device.SDK9) {
            // Example: a Connected state with an SDK9 device whose platform is P gives [P], while
            // a Connected state with any other Device type gives [].
            return Collections.singletonList(((Device.SDK9) ((ConnectionState.Connected) state).getDevice()).getPlatform());
        }
        return Collections.emptyList();
    }

    /**
     * Local feature switches, all true by default. They are read only when initRemoteDevice runs,
     * so changing one later leaves its allowed value unchanged until the next call.
     */
    public boolean enableMirrorToDevice = true;
    public boolean enableMirrorToPhone = true;
    public boolean enableRemoteMirror = true;
    public boolean enableRemoteDesk = true;
    public boolean enableRemoteController = true;
    public boolean enableAppInstall = true;
    public boolean enableFileShare = true;
    public boolean enableImageCapture = true;
    public boolean enableImageShare = true;
    public boolean enableVideoShare = true;

    /**
     * What the remote side supports. initRemoteDevice overwrites these, and it sets
     * supportRemoteController to true whatever it is given.
     */
    public boolean supportMirrorToDevice = true;
    public boolean supportMirrorToPhone = true;
    public boolean supportRemoteMirror = true;
    public boolean supportRemoteDesk = true;
    public boolean supportRemoteController = true;
    public boolean supportAppInstall = true;
    public boolean supportFileShare = true;
    public boolean supportImageCapture = true;
    public boolean supportImageShare = true;
    public boolean supportVideoShare = true;

    /**
     * Observable results, true before initRemoteDevice first runs; after each call, each one holds
     * enable AND support for its feature.
     */
    public final MutableLiveData<Boolean> mirrorToDeviceAllowed = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> mirrorToPhoneAllowed = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> remoteMirrorAllowed = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> remoteDeskAllowed = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> remoteControllerAllowed = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> appInstallAllowed = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> fileShareAllowed = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> imageCaptureAllowed = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> imageShareAllowed = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> videoShareAllowed = new MutableLiveData<>(true);

    public Retrofit retrofit;
    public OkHttpClient okHttpClient;
    public String tag = "";

    public int functionalKey = 598;


    public final MutableLiveData<Boolean> castState = new MutableLiveData<>(true);

    public final MutableLiveData<Boolean> castOnlyState = new MutableLiveData<>(false);

    /**
     * postValue hands each value to the main thread, so observers and getValue see it only after
     * that thread runs, and two calls before then deliver only the second. Example:
     * enableFileShare true and fileShare false post false to fileShareAllowed.
     */
    public final void initRemoteDevice(boolean mirrorToDevice, boolean mirrorToPhone, boolean remoteMirror, boolean remoteDesk, boolean appInstall, boolean fileShare, boolean imageCapture, boolean imageShare, boolean videoShare) {
        this.supportMirrorToDevice = mirrorToDevice;
        this.supportMirrorToPhone = mirrorToPhone;
        this.supportRemoteMirror = remoteMirror;
        this.supportRemoteDesk = remoteDesk;
        this.supportRemoteController = true;
        this.supportAppInstall = appInstall;
        this.supportFileShare = fileShare;
        this.supportImageCapture = imageCapture;
        this.supportImageShare = imageShare;
        this.supportVideoShare = videoShare;

        this.mirrorToDeviceAllowed.postValue(this.enableMirrorToDevice && mirrorToDevice);
        this.mirrorToPhoneAllowed.postValue(this.enableMirrorToPhone && mirrorToPhone);
        this.remoteMirrorAllowed.postValue(this.enableRemoteMirror && remoteMirror);
        this.remoteDeskAllowed.postValue(this.enableRemoteDesk && remoteDesk);
        // Remote control depends only on the local switch, since it has no parameter and its
        // support flag is fixed to true above.
        this.remoteControllerAllowed.postValue(this.enableRemoteController);
        this.appInstallAllowed.postValue(this.enableAppInstall && appInstall);
        this.fileShareAllowed.postValue(this.enableFileShare && fileShare);
        this.imageCaptureAllowed.postValue(this.enableImageCapture && imageCapture);
        this.imageShareAllowed.postValue(this.enableImageShare && imageShare);
        this.videoShareAllowed.postValue(this.enableVideoShare && videoShare);
        // Logs every flag through toString; the allowed LiveData values are not part of that text.
        Log.d("BusinessManager", "initRemoteDevice " + this);
    }

    /** The TV's answer to the app's first call on its HTTP server. */
    public final void onConnectInit(ResponseBody result) {
        try {
            // string() reads the whole body into memory and closes it, so the body cannot be read
            // again. A read failure is printed and otherwise ignored.
            Log.d("BusinessManager", "connectInit " + result.string());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final String toString() {
        return "BusinessManager{" +
                "enableMirrorToDevice=" + enableMirrorToDevice +
                ", enableMirrorToPhone=" + enableMirrorToPhone +
                ", enableRemoteMirror=" + enableRemoteMirror +
                ", enableRemoteDesk=" + enableRemoteDesk +
                ", enableRemoteController=" + enableRemoteController +
                ", enableAppInstall=" + enableAppInstall +
                ", enableFileShare=" + enableFileShare +
                ", enableImageCapture=" + enableImageCapture +
                ", enableImageShare=" + enableImageShare +
                ", enableVideoShare=" + enableVideoShare +
                ", supportMirrorToDevice=" + supportMirrorToDevice +
                ", supportMirrorToPhone=" + supportMirrorToPhone +
                ", supportRemoteMirror=" + supportRemoteMirror +
                ", supportRemoteDesk=" + supportRemoteDesk +
                ", supportRemoteController=" + supportRemoteController +
                ", supportAppInstall=" + supportAppInstall +
                ", supportFileShare=" + supportFileShare +
                ", supportImageCapture=" + supportImageCapture +
                ", supportImageShare=" + supportImageShare +
                ", supportVideoShare=" + supportVideoShare +
                ", functionalKey=" + functionalKey +
                ", castState=" + castState.getValue() +
                ", castOnlyState=" + castOnlyState.getValue() +
                '}';
    }
}
