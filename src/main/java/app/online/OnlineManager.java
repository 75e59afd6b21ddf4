package app.online;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.selnolix.yimultiscreen.BusinessConfigHandler;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import functions.Task;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fetches the remote key-value config (upgrade, feature switches, recommended apps), stores it in
 * the "online_config" preferences and hands it to OnlineConfig and the feature switches.
 */
public final class OnlineManager {

    public static final class Holder {
        public static final OnlineManager INSTANCE = new OnlineManager();
    }

    public static final String APP_ID = "yimultiscreen";
    public static final String APP_KEY = "yms-android-2f6c";
    /** The config server; runs and tests point it at this machine. */
    public static final String HOST_PROPERTY = "yms.config.host";

    public static final String[] KEYS = {"upgradeInfo", "stateInfo", "installAppInfo"};

    public BusinessConfigHandler handler;

    /**
     * Applies the config saved by the last run, then asks the server for the current one.
     */
    public void init(Context context, BusinessConfigHandler handler) {
        this.handler = handler;
        new OnlineInitTask(this, context.getApplicationContext(), handler).run();
        requestUpdate(context, null);
    }

    /**
     * Asks the server for all keys of this app. On an answer with code "0" the values are saved,
     * applied, then callback runs and the config listeners are told, on the main thread. A failed
     * request or an error code keeps the config as it was.
     */
    public void requestUpdate(Context context, Task callback) {
        final Context appContext = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build();
        retrofit.create(OnlineKeyValueApi.class)
                .getAllKeys(APP_ID, APP_KEY, sign(APP_ID, APP_KEY))
                .enqueue(new Callback<OnlineBean>() {
                    @Override
                    public void onResponse(Call<OnlineBean> call, Response<OnlineBean> response) {
                        OnlineBean bean = response.body();
                        if (bean == null || bean.getResult() == null
                                || !"0".equals(bean.getResult().getCode())) {
                            Log.w("OnlineManager", "requestUpdate: " + response.code() + " " + bean);
                            return;
                        }
                        save(appContext, bean);
                        new OnlineInitTask(OnlineManager.this, appContext, handler).run();
                        if (callback != null) {
                            callback.run();
                        }
                        for (OnlineConfig.Listener listener
                                : new java.util.ArrayList<>(OnlineConfig.SingletonHolder.INSTANCE.listeners)) {
                            listener.onChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<OnlineBean> call, Throwable t) {
                        Log.w("OnlineManager", "requestUpdate failed", t);
                    }
                });
    }

    /** Keeps the values of the known keys; a key the answer lacks keeps its saved value. */
    public void save(Context context, OnlineBean bean) {
        if (bean.getData() == null) {
            return;
        }
        SharedPreferences.Editor editor =
                context.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit();
        for (OnlineBean.KeyValueItem item : bean.getData()) {
            for (String key : KEYS) {
                if (key.equals(item.getKey()) && item.getValue() != null) {
                    editor.putString(key, item.getValue());
                }
            }
        }
        editor.apply();
    }

    public static String baseUrl() {
        String host = System.getProperty(HOST_PROPERTY, "http://127.0.0.1:8092/");
        return host.endsWith("/") ? host : host + "/";
    }

    /** md5(appId + appKey), lower-case hex. */
    public static String sign(String appId, String appKey) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((appId + appKey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
