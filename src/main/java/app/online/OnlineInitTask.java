/*
 * Task that loads the saved remote config into the OnlineConfig singleton. If a callback was
 * given, it then reports completion by passing a Message with what = 0 straight to handleMessage
 * on the running thread, rather than posting it through a Handler.
 */
package app.online;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selnolix.yimultiscreen.BusinessConfigHandler;

import functions.Task;

/**
 * 初始化
 */
public final class OnlineInitTask implements Task {

    public final OnlineManager manager;
    public final Handler.Callback callback;
    public final Context context;

    public OnlineInitTask(OnlineManager manager, Context context, BusinessConfigHandler callback) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        Log.d("OnlineManager", "onCompleted");
        OnlineConfig.SingletonHolder.INSTANCE.initConfig(context);
        if (callback != null) {
            Message msg = Message.obtain();
            msg.what = 0;
            callback.handleMessage(msg);
        }
    }
}
