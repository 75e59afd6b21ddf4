/*
 * Runs screen mirroring as a foreground service. A start intent with cmd 0 or 3 carries a Sink, a
 * projection result code and its data. startStreaming sizes the video from Setting, starts a
 * TransportWorker thread, then builds an AVC encoder whose input surface backs a virtual display
 * of the MediaProjection. A MultiScreenCallback thread is given the encoder with this service as
 * its callback, and sendFrame opens a TCP socket to the sink host on first use and writes a header
 * plus the data for each frame. When the configuration orientation changes, an orientation
 * listener stops the encoder and posts a task to the main looper, and onDestroy releases the
 * pipeline through destroyDisplay.
 */
package com.selnolix.tool.screen.share.single;

import util.Logger;
import capture.MultiScreenCallback;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import androidx.compose.ui.graphics.colorspace.f_2;
import androidx.compose.ui.platform.h_2;

import transport.Sink;
import transport.TransportWorker;

import com.google.android.exoplayer2.r1_2;
import com.google.android.exoplayer2.source.hls.j_2;
import com.selnolix.tool.R;
import com.selnolix.tool.screen.share.ScreenShareActivity;
import com.selnolix.tool.screen.share.utils.Setting;

import connection.ConnectionHolder;
import connection.Dispatcher;
import connection.Receiver;

import power.WakeLockHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class ScreenService extends Service implements MultiScreenCallback.Callback {
    private final static String TAG = "ScreenService";
    /**
     * Reused for every frame header. It has room for 32 bytes, but at most 12 are ever put, so
     * bytes 12 to 31 stay zero for the life of the buffer.
     */
    public final ByteBuffer headerBuffer = ByteBuffer.allocate(32);
    /**
     * Projection grant copied from the start intent and passed to startRecordSession.
     */
    public int resultCode;
    public Intent projectionData;
    public ConnectionHolder connectionHolder;
    /**
     * Encoder and virtual display size, set by updateScreenSize and swapped in portrait.
     */
    public int videoWidth;
    public int videoHeight;
    public TransportWorker sender;
    public MediaProjection mediaProjection;
    public VirtualDisplay virtualDisplay;
    public MediaCodec encoder;
    public MultiScreenCallback frameEncoder;
    public int densityDpi;
    public OrientationEventListener orientationListener;
    /**
     * Set when a record session starts; frame headers carry milliseconds elapsed since then.
     */
    public long startTimeNanos;
    public Sink sink;
    public WakeLockHelper powerHelper;
    public OutputStream outputStream;
    /**
     * Frame socket opened by sendFrame; once destroyDisplay sets it to null, the next frame
     * connects again.
     */
    public Socket socket;

    /**
     * Scans running services for this class name and calls stopService only when a match is found;
     * otherwise it just logs.
     */
    public static void stopRunningService(Context c) {
        String name = ScreenService.class.getCanonicalName();
        ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isRunningService = false;
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (name.equals(service.service.getClassName())) {
                isRunningService = true;
                Log.d("", "service running  " + name);
                break;
            }
        }
        if (!isRunningService) {
            Logger.log("service not running  ", name, "");
        }
        if (isRunningService) {
            c.stopService(new Intent(c, ScreenService.class));
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so no binder is returned.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        powerHelper = new WakeLockHelper(context);
        // The angle passed in is ignored; the sensor only triggers a check of the resource
        // configuration orientation.
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            // Configuration orientations are nonzero for portrait and landscape, so 0 marks the
            // listener as unseeded and the first callback only records the current value.
            int lastOrientation = 0;

            @Override
            public void onOrientationChanged(int orientation) {
                if (lastOrientation == 0) {
                    lastOrientation = getResources().getConfiguration().orientation;
                }
                // Sensor callbacks arrive constantly; only a real configuration change gets past
                // this check.
                if (lastOrientation == getResources().getConfiguration().orientation) {
                    return;
                }
                lastOrientation = getResources().getConfiguration().orientation;
                // The new size is stored before teardown, so a session built afterwards uses the
                // rotated dimensions.
                updateScreenSize();
                stopEncoder();
                Log.d(TAG, "startRec() called " + sink);
                ScreenService mainService = ScreenService.this;
                // Even with zero delay the task runs later on the main looper, after this callback
                // returns.
                new Handler(Looper.getMainLooper()).postDelayed(new h_2(mainService, 10), 0);
            }
        };
        // Without a usable sensor the listener stays off and rotation never rebuilds the encoder.
        if (orientationListener.canDetectOrientation()) {
            Log.v(TAG, "Can detect orientation");
            orientationListener.enable();
        } else {
            Log.v(TAG, "Cannot detect orientation");
            orientationListener.disable();
        }

        //构建前台服务的通知
        Notification.Builder builder = new Notification.Builder(context.getApplicationContext()); //获取一个Notification构造器
        Intent nfIntent = new Intent(this, ScreenShareActivity.class); //点击后跳转的界面

        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0))
                // 设置PendingIntent
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_notification_large)) // 设置下拉列表中的图标(大图标)
                .setSmallIcon(R.drawable.ic_notification_small) // 设置状态栏内的小图标
                .setContentTitle(getString(R.string.mirror_service)) // 设置下拉列表里的标题
                .setContentText(getString(R.string.mirror_recording)) // 设置上下文内容
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        /*以下是对Android 8.0的适配*/
        //普通notification适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must match the channel created below; both blocks run only on API 26 and
            // later.
            builder.setChannelId("notification_id");
        }
        //前台服务notification适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("notification_id", "notification_name", NotificationManager.IMPORTANCE_LOW);
            // Creating a channel that already exists has no effect, so every onCreate can make
            // this call.
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = builder.build(); // 获取构建好的Notification
        notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音
        // Id 123 is the notification that stopForeground(true) in onDestroy removes.
        startForeground(123, notification);
    }

    /**
     * Reads the configured resolution as a landscape pair and swaps it in portrait. Example:
     * S1920x1080 in portrait gives videoWidth 1080 and videoHeight 1920. The map is rebuilt on
     * each call, so a changed Setting applies on the next call.
     */
    public final void updateScreenSize() {
        videoWidth = (int) getEncodeResolutionMap().get("width");
        videoHeight = (int) getEncodeResolutionMap().get("height");
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            videoWidth = (int) getEncodeResolutionMap().get("height");
            videoHeight = (int) getEncodeResolutionMap().get("width");
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() called");
        // The capture pipeline and connections are released first. Then the notification is
        // removed, the sensor listener is disabled and any held wake lock is let go.
        destroyDisplay();
        stopService(new Intent(this, ScreenService.class));
        stopForeground(true);
        orientationListener.disable();
        PowerManager.WakeLock wakeLock = powerHelper.wakeLock;
        // The wake lock may never have been acquired, and releasing an unheld lock throws, so
        // isHeld guards the release.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]");
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        // Density is refreshed on every start command and later passed to createVirtualDisplay.
        densityDpi = metrics.densityDpi;
        int cmd = 0;
        // A sticky restart can deliver a null intent; in that case nothing starts.
        if (intent != null) {

            cmd = intent.getIntExtra("cmd", 0);
            switch (cmd) {
                // Commands 0 and 3 both start streaming, and 0 is also the value used when the
                // extra is missing. Any exception while reading extras or starting stops the
                // service.
                case 3:
                case 0:
                    Log.d(TAG, "start all");
                    try {
                        this.sink = (Sink) intent.getSerializableExtra("sink");
                        this.resultCode = intent.getIntExtra("resultCode", 0);
                        this.projectionData = intent.getParcelableExtra("data");
                        startStreaming();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "create transport error!");
                        stopSelf();
                    }
                    break;
                // Command 1 only logs, and unknown commands fall through without action.
                case 1:
                    Log.d(TAG, "restart all");
                    break;
                case 2:
                    Log.d(TAG, "stop all");
                    stopSelf();
                    break;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent path above.
        return START_STICKY;
    }

    @Override
    public void sendFrame(int flags, byte[] data) throws IOException {
        try {
            if (this.socket == null) {
                this.socket = new Socket();
                Log.d(TAG, "getSendBufferSize = [" + socket.getSendBufferSize() + "]");
                // The send buffer is 2 MiB, and linger 0 makes close reset the connection instead
                // of draining it. The preferences rank connection time first, then latency, then
                // bandwidth, and traffic class 0x10 is the low-delay type-of-service bit.
                socket.setSendBufferSize(1024 * 1024 * 2);
                socket.setSoLinger(true, 0);
                socket.setPerformancePreferences(2, 1, 0);
                socket.setTcpNoDelay(true);
                socket.setKeepAlive(true);
                socket.setTrafficClass(0x10);
                // Port 40002 on the sink host with a 7 second connect timeout; the calling thread
                // blocks until it connects or fails.
                socket.connect(new InetSocketAddress(this.sink.getHost(), 40002), 7000);
                outputStream = socket.getOutputStream();
            }
            if (outputStream != null) {
                writeFrameHeader(data.length, flags);
                outputStream.write(data);
                outputStream.flush();
            }
        } catch (IOException e) {
            stopRunningService(this);
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * videoWidth and videoHeight must already be set, as startStreaming does through
     * updateScreenSize.
     */
    public final void startRecordSession(int resultCode, Intent data) throws IOException {
        Log.d(TAG, "createRecordSession() called with: resultCode = [" + resultCode + "], data = [" + data + "]");
        //获取MediaCodec
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoWidth, videoHeight);
        // The setting is scaled by 1024 * 1024, so the default 3 gives 3145728 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, Setting.get().getEncodeBitrate() * 1024 * 1024);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // A key frame every 5 seconds. When the screen is static, the previous frame is repeated
        // after 100000 microseconds (100 ms), so output keeps flowing.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
        format.setLong(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, 100000);
        format.setFloat(MediaFormat.KEY_MAX_FPS_TO_ENCODER, 30.0F);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface must be created after configure and before start.
        Surface surface = encoder.createInputSurface();
        // Timestamp base for writeFrameHeader, reset for each new session.
        startTimeNanos = System.nanoTime();
        int flags = DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION;
        // Each session asks for a new MediaProjection from the stored grant.
        mediaProjection = ((MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, data);
        virtualDisplay = mediaProjection.createVirtualDisplay("screengo", videoWidth, videoHeight, densityDpi,
                flags, surface, null, null);

        //启动编码线程, 交给接收方
        frameEncoder = new MultiScreenCallback(encoder);
        frameEncoder.setName(TAG);
        frameEncoder.callback = this;
        encoder.start();
        frameEncoder.start();
    }

    /**
     * Returns at once when no encoder exists; because both references are cleared at the end, a
     * second call after teardown does nothing.
     */
    public final void stopEncoder() {
        if (encoder != null) {
            Log.d("FrameEncoder", "exit() called");
            MediaCodec codec = frameEncoder != null ? frameEncoder.codec : null;
            if (codec != null) {
                // Ending the surface input lets the codec finish queued frames before the drain
                // thread is told to quit.
                codec.signalEndOfInputStream();
            }
            if (frameEncoder != null) {
                frameEncoder.quit = true;
            }
            if (mediaProjection != null) {
                mediaProjection.stop();
            }
            if (frameEncoder != null) {
                encoder.stop();
            }
            encoder.release();
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            frameEncoder = null;
            encoder = null;
        }
    }

    /**
     * Tears down the connection holder's receiver, dispatcher and socket, then the encoder and
     * projection, then the transport worker, then the frame socket. Each holder socket close is
     * caught on its own. Any exception in the worker block skips the rest of that block, but
     * this.socket is still cleared at the end.
     */
    private void destroyDisplay() {
        Log.d(TAG, "destroyDisplay() called");
        Log.d("SinkMgr", "setCurrent()   [null]");

        j_2.W(ScreenService.this, "action.cast.STOP");

        if (connectionHolder != null) {
            Receiver receiver = connectionHolder.receiver;
            if (receiver != null) {
                receiver.stop();
                connectionHolder.receiver = null;
            }
            Dispatcher dispatcher = connectionHolder.dispatcher;
            if (dispatcher != null) {
                dispatcher.stop();
                connectionHolder.dispatcher = null;
            }
            Socket holderSocket = connectionHolder.socket;
            if (holderSocket != null) {
                try {
                    holderSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connectionHolder.socket = null;
            }
        }
        stopEncoder();
        try {
            sender.running = false;
            try {
                sender.socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Thread workerThread = sender.workerThread;
            if (workerThread != null) {
                workerThread.interrupt();
            }
            Thread readThread = sender.readThread;
            if (readThread != null) {
                readThread.interrupt();
            }
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.socket = null;
    }

    /**
     * Maps the Setting resolution to a landscape pair; S1280x720 and any unmatched value give
     * 1280x720. Values are boxed Integers in a raw map, so callers cast them back to int.
     */
    public final HashMap getEncodeResolutionMap() {
        String TAG = "ScreenService";
        HashMap dataMap = new HashMap(2);
        int width = 1280;
        int height = 720;
        switch (Setting.get().getEncodeResolution()) {
            case S1920x1080:
                width = 1920;
                height = 1080;
                break;
            case S2560x1440:
                width = 2560;
                height = 1440;
                break;
            case S2340x1080:
                width = 2340;
                height = 1080;
                break;
            default:
                width = 1280;
                height = 720;
        }
        dataMap.put("width", width);
        dataMap.put("height", height);
        Log.d(TAG, "getEncodeScreenResolution() called " + dataMap.toString());
        return dataMap;
    }


    /**
     * Writes a big-endian header: a 4-byte payload size, then 4-byte milliseconds since
     * startTimeNanos. Windows sinks get only those 8 bytes. Other sinks also get 4-byte flags and
     * the rest of the array, 32 bytes in all. Example: a 5000-byte frame 1.5 s into the session
     * gives size 5000 and time 1500. outputStream must already be open, as sendFrame ensures.
     */
    public final void writeFrameHeader(int size, int flags) throws IOException {
        headerBuffer.clear();
        headerBuffer.putInt(size);
        headerBuffer.putInt((int) ((System.nanoTime() - startTimeNanos) / 1000000));
        if (sink.isWindows()) {
            outputStream.write(headerBuffer.array(), 0, 8);
        } else {
            headerBuffer.putInt(flags);
            outputStream.write(headerBuffer.array());
        }
    }

    /**
     * Requires sink, resultCode and projectionData, which onStartCommand sets first. A new
     * ConnectionHolder replaces any earlier one. The transport worker thread starts before
     * capture, and one more thread starts after the session is running.
     */
    public final void startStreaming() throws IOException {
        updateScreenSize();
        connectionHolder = new ConnectionHolder();
        sender = new TransportWorker(sink.getHost(), new f_2(this));
        sender.workerThread = new Thread(sender);
        sender.workerThread.start();
        //创建MediaProjection
        startRecordSession(this.resultCode, this.projectionData);
        new Thread(new r1_2(this, 5)).start();

        j_2.W(ScreenService.this, "action.cast.START");
    }

}
