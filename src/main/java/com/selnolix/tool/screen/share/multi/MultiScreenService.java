/*
 * Runs a foreground service that mirrors the device screen to a group of session members.
 * onStartCommand reads the projection grant from the start intent, sizes the video from the
 * display rotation and the encode setting, and starts an H.264 encoder whose input surface backs a
 * virtual display. The FrameEncoder has this service as its callback and feeds sendFrame. On the
 * first frame, sendFrame connects to every member; it then writes a header plus the data to each
 * socket, drops sockets that fail, and stops the service once none are left. onDestroy tears down
 * the session, encoder, projection, sockets, listener and wake lock.
 */
package com.selnolix.tool.screen.share.multi;

import a4.FrameEncoder;

import b4.SocketSession;

import c4.Member;
import c4.SessionHolder;

import e4.WakeLockHelper;

import c7.ToastUtil;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.compose.ui.platform.h_2;
import androidx.core.widget.a_2;

import com.google.android.exoplayer2.source.hls.j_2;
import com.selnolix.tool.R;
import com.selnolix.tool.screen.share.FloatConfig;
import com.selnolix.tool.screen.share.FloatWindow;
import com.selnolix.tool.screen.share.utils.Setting;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MultiScreenService extends Service implements FrameEncoder.Callback {
    /**
     * Renders the projected screen into the encoder's input surface; stopEncoding releases it.
     */
    public VirtualDisplay displayMirror;
    public int densityDpi;
    public FrameEncoder frameEncoder;
    /**
     * Shared list taken from SessionHolder in onStartCommand; sendFrame connects to each member it
     * holds when the first frame arrives.
     */
    public ArrayList<Member> members;
    public MediaCodec mediaCodec;
    public MediaProjection mediaProjection;
    /**
     * Grant data from the start intent; startRecording does nothing while it is null.
     */
    public Intent projectionData;
    public int resultCode;
    public SocketSession session;
    public WindowManager windowManager;

    /**
     * Null until the first sendFrame call connects to the members; after that, this class only
     * shrinks it, by removing sockets that fail.
     */
    public ArrayList<Socket> sockets = null;
    /**
     * Reused for every frame header; only the first 12 bytes are put, yet the whole 32-byte
     * backing array is sent.
     */
    public final ByteBuffer headerBuffer = ByteBuffer.allocate(32);
    public static final int ZERO = 0;

    public int videoWidth;
    public int videoHeight;
    /**
     * Set just before the virtual display is created; header timestamps count milliseconds from
     * this point.
     */
    public long startTimeNanos;
    public Handler mainHandler;
    /**
     * Last rotation read by updateVideoSize, as a Surface rotation value from 0 to 3.
     */
    public int rotation = ZERO;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public final MirrorDisplayListener displayListener = this.new MirrorDisplayListener();
    public DisplayManager displayManager;
    public WakeLockHelper wakeLockHolder;

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        this.wakeLockHolder = new WakeLockHelper(getApplicationContext());
        this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        this.displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        // With a null handler, display callbacks arrive on this thread's looper, which for
        // onCreate is the main thread.
        this.displayManager.registerDisplayListener(this.displayListener, null);
        // Created on the main thread, so the delayed tasks posted by onDisplayChanged run there;
        // onDestroy clears any still pending.
        this.mainHandler = new Handler();
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        // Tapping the notification opens the app's launch activity.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE)).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large)).setSmallIcon(R.drawable.ic_notification_small).setContentTitle(getString(R.string.mirror_service)).setContentText(getString(R.string.mirror_recording)).setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId("notification_id");
        }
        // On API 26 and up a notification needs a channel, so this channel id must equal the one
        // set on the builder above; low importance means it plays no sound.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel("notification_id", "notification_name", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = builder.build();
        notification.defaults = 1;
        // Promotes the service to the foreground as soon as it is created.
        startForeground(123, notification);
    }

    /**
     * Sends one encoded chunk to every connected member; cmd is copied into the header unchanged.
     */
    @Override
    public final void sendFrame(int cmd, byte[] data) throws IOException {
        try {
            // Members are connected lazily on the first frame; once the list exists, members added
            // to the member list later are never connected.
            if (this.sockets == null) {
                this.sockets = new ArrayList<>();
                Iterator<Member> it = this.members.iterator();
                while (it.hasNext()) {
                    try {
                        Socket socket = new Socket();
                        Member member = it.next();
                        Log.d("MultiScreenService", "getSendBufferSize = [" + socket.getSendBufferSize() + "]");
                        // Asks for a 2 MiB send buffer (0x200000 = 2097152 bytes).
                        socket.setSendBufferSize(0x200000);
                        // Linger with a zero timeout makes close reset the connection at once and
                        // discard unsent data instead of blocking.
                        socket.setSoLinger(true, 0);
                        socket.setPerformancePreferences(2, 1, 0);
                        socket.setTcpNoDelay(true);
                        socket.setKeepAlive(true);
                        socket.setTrafficClass(0x10);
                        // Each member is reached at the same fixed port with a 7-second connect
                        // timeout; a member that fails is only logged and left out.
                        socket.connect(new InetSocketAddress(member.getHost(), 40002), 7000);
                        this.sockets.add(socket);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // If every member is unreachable, or the member list is empty, this throws into
                // the outer catch, where the empty list stops the service.
                if (this.sockets.isEmpty()) {
                    throw new IOException("no member reachable");
                }
            }
            int length = data.length;

            // The header is big-endian: data length, then milliseconds since startTimeNanos, then
            // cmd. For example, a 5000-byte chunk sent 2.5 s after start gives 5000, 2500, cmd.
            this.headerBuffer.clear();
            this.headerBuffer.putInt(length);
            // Elapsed nanoseconds divided by 1000000 give milliseconds, truncated to int.
            this.headerBuffer.putInt((int) ((System.nanoTime() - this.startTimeNanos) / 1000000));
            this.headerBuffer.putInt(cmd);
            byte[] bytes = this.headerBuffer.array();
            Iterator<Socket> socketIterator = this.sockets.iterator();
            IOException failure = null;
            while (socketIterator.hasNext()) {
                Socket socket = socketIterator.next();
                try {
                    if (socket.getOutputStream() != null) {
                        socket.getOutputStream().write(bytes);
                        socket.getOutputStream().write(data);
                        socket.getOutputStream().flush();
                    }
                } catch (IOException e) {
                    // A socket that fails a write is closed and removed through the iterator, so
                    // later frames skip it; the last failure is kept and rethrown after every
                    // socket was tried.
                    Log.e("IOException", "socket=" + socket);
                    socket.close();
                    socketIterator.remove();
                    failure = e;
                }
            }
            if (failure != null) {
                throw failure;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Errors are swallowed while at least one socket remains. Once none do, the service is
            // stopped and the error passes to the caller. For example, with two members and one
            // failing, streaming to the other goes on.
            if (this.sockets.isEmpty()) {
                stopIfRunning(this);
                throw e;
            }
        }
    }

    /**
     * Builds an H.264 encoder at videoWidth by videoHeight, feeds it from a virtual display of the
     * projection, and starts the encoder and its draining thread. mediaProjection and the video
     * size must be set first; the two arguments are only logged.
     */
    public final void createRecordSession2(int resultCode, Intent intent) throws IOException {
        Log.d("MultiScreenService", "createRecordSession() called with: resultCode = [" + resultCode + "], data = [" + intent + "]");
        MediaFormat createVideoFormat = MediaFormat.createVideoFormat("video/avc", this.videoWidth, this.videoHeight);
        // The setting is scaled by 1024 * 1024; for example, 4 becomes 4194304 bits per second.
        createVideoFormat.setInteger("bitrate", Setting.get().getEncodeBitrate() * 1024 * 1024);
        createVideoFormat.setInteger("frame-rate", 30);
        createVideoFormat.setInteger("color-format", 2130708361);
        // Key frame every 5 seconds; on a static screen the last frame is repeated after 100000
        // microseconds (100 ms).
        createVideoFormat.setInteger("i-frame-interval", 5);
        createVideoFormat.setLong("repeat-previous-frame-after", 100000L);
        createVideoFormat.setFloat("max-fps-to-encoder", 30.0f);
        this.mediaCodec = MediaCodec.createEncoderByType("video/avc");
        this.mediaCodec.configure(createVideoFormat, null, null, 1);
        // The input surface can only be created after configure and before start, which fixes this
        // call order.
        Surface createInputSurface = this.mediaCodec.createInputSurface();
        // Taken before the display starts, so the first header timestamps are near zero.
        this.startTimeNanos = System.nanoTime();
        this.displayMirror = this.mediaProjection.createVirtualDisplay("ShareScreen", this.videoWidth, this.videoHeight, this.densityDpi, 2, createInputSurface, null, null);
        this.frameEncoder = new FrameEncoder(this.mediaCodec);
        this.frameEncoder.setName("MultiScreenService");
        this.frameEncoder.callback = this;
        // The codec is started before the thread that drains it.
        this.mediaCodec.start();
        this.frameEncoder.start();
    }

    /**
     * Returns the target size as a map of Integer width and height, with width always the long
     * side. The resolution setting fixes the short side, and the long side is scaled to keep the
     * real screen's ratio. For a 1080x2400 screen and S1280x720, 2400 * 720 / 1080 gives width
     * 1600 and height 720; integer division truncates. Unlisted settings fall back to 1280x720.
     */
    public final HashMap getEncodeSize() {
        Display defaultDisplay = this.windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        Log.d("MultiScreenService", "width=" + width + " height=" + height + " rotation=" + this.windowManager.getDefaultDisplay().getRotation());
        // Normalises to landscape so width is the long side whatever the current rotation.
        if (width < height) {
            int tmp = height;
            height = width;
            width = tmp;
        }
        HashMap hashMap = new HashMap(2);
        switch (Setting.get().getEncodeResolution()) {
            case S2560x1440:
                hashMap.put("width", (width * 1440) / height);
                hashMap.put("height", 1440);
                break;
            case S1920x1080:
            // S2340x1080 shares the 1080 branch, so its width also follows the screen ratio.
            case S2340x1080:
                hashMap.put("width", (width * 1080) / height);
                hashMap.put("height", 1080);
                break;
            case S1280x720:
                hashMap.put("width", (width * 720) / height);
                hashMap.put("height", 720);
                break;
            default:
                hashMap.put("width", 1280);
                hashMap.put("height", 720);
                break;
        }
        Log.d("MultiScreenService", "getEncodeScreenResolution() called " + hashMap);

        return hashMap;
    }

    /**
     * Orients the encode size to the current rotation. At 90 or 270 degrees (values 1 and 3) the
     * video is landscape; at 0 or 180 it is swapped to portrait, so 1600x720 becomes 720x1600.
     * getEncodeSize is evaluated once for each dimension.
     */
    public final void updateVideoSize() {
        this.rotation = this.windowManager.getDefaultDisplay().getRotation();
        int displayRotation = this.rotation;
        if (displayRotation == 1 || displayRotation == 3) {
            this.videoWidth = ((Integer) getEncodeSize().get("width")).intValue();
            this.videoHeight = ((Integer) getEncodeSize().get("height")).intValue();
        } else if (displayRotation == 0 || displayRotation == 2) {
            this.videoWidth = ((Integer) getEncodeSize().get("height")).intValue();
            this.videoHeight = ((Integer) getEncodeSize().get("width")).intValue();
        }
    }

    /**
     * Starts encoding only when a projection grant was delivered; any setup failure stops the
     * service.
     */
    public final void startRecording() {
        Log.d("MultiScreenService", "startRec() called " + this.members.toString());
        if (this.projectionData != null) {
            try {
                createRecordSession2(this.resultCode, this.projectionData);
            } catch (Exception e) {
                e.printStackTrace();
                stopSelf();
            }
        }
    }

    /**
     * Signals end of input and sets the encoder thread's exit flag, then stops and releases the
     * codec and the virtual display; nulling mediaCodec makes repeated calls do nothing.
     */
    public final void stopEncoding() {
        if (this.mediaCodec != null) {
            if (this.frameEncoder != null) {
                // ask the encoder thread to finish
                Log.d("FrameEncoder", "exit() called");
                if (this.frameEncoder.codec != null) {
                    this.frameEncoder.codec.signalEndOfInputStream();
                }
                this.frameEncoder.exitRequested = true;
            }
            this.mediaCodec.stop();
            this.mediaCodec.release();
            if (this.displayMirror != null) {
                this.displayMirror.release();
            }
            this.mediaCodec = null;
        }
    }

    /**
     * Dismisses the floating window and releases the session's worker, channel and sockets,
     * nulling each so a repeated call skips them, then stops encoding.
     */
    private void destroyDisplay() {
        Log.d("MultiScreenService", "destroyDisplay() called");

        j_2.W(this, "action.cast.STOP");
        FloatWindow.dismiss();

        if (this.session != null) {
            if (this.session.worker != null) {
                this.session.worker.release();
                this.session.worker = null;
            }
            if (this.session.channel != null) {
                this.session.channel.release();
                this.session.channel = null;
            }
            if (this.session.sockets != null) {
                for (Socket socket : this.session.sockets) {
                    // A socket that fails to close is logged, and the rest are still closed.
                    try {
                        socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.session.sockets.clear();
                this.session.sockets = null;
            }
        }
        stopEncoding();
    }

    /**
     * Handles the cmd extra: 1 only logs, 2 stops the service, 0 and 3 start mirroring, and any
     * other value is ignored; every path returns START_STICKY. A null intent, as on a sticky
     * restart, only refreshes densityDpi.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("MultiScreenService", "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        // Read before startRecording, so the virtual display gets the current density.
        this.densityDpi = displayMetrics.densityDpi;
        if (intent != null) {
            int intExtra = intent.getIntExtra("cmd", ZERO);
            if (intExtra != ZERO) {
                if (intExtra == 1) {
                    Log.d("MultiScreenService", "restart all");
                    return Service.START_STICKY;
                } else if (intExtra == 2) {
                    Log.d("MultiScreenService", "stop all");
                    stopSelf();
                    return Service.START_STICKY;
                } else if (intExtra != 3) {
                    return Service.START_STICKY;
                }
            }
            Log.d("MultiScreenService", "start all");
            this.resultCode = intent.getIntExtra("resultCode", ZERO);
            this.projectionData = intent.getParcelableExtra("data");
            SessionHolder holder = SessionHolder.Holder.INSTANCE;
            // Members come from the shared holder, and activeMembers is reset to a copy of them.
            this.members = holder.members;
            holder.activeMembers.clear();
            holder.activeMembers.addAll(this.members);
            // The projection must exist before startRecording, because createRecordSession2
            // creates the virtual display from it.
            this.mediaProjection = ((MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE)).getMediaProjection(this.resultCode, this.projectionData);
            updateVideoSize();
            startRecording();

            this.session = new SocketSession();
            new Thread(new h_2(this, 8)).start();

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                ToastUtil.showText(this, getString(R.string.mirror_connect_ble));
            }

            j_2.W(this, "action.cast.START");

            // replace any previous floating window with a new one at the right edge
            Context applicationContext = getApplicationContext();
            FloatWindow.dismiss();
            FloatConfig.Builder configBuilder = new FloatConfig.Builder();
            configBuilder.position = FloatConfig.Position.RIGHT_CENTER;
            FloatConfig config = new FloatConfig(configBuilder);
            FloatWindow floatWindow = new FloatWindow(applicationContext, config);
            FloatWindow.instance = floatWindow;
            if (!floatWindow.showing) {
                // Without overlay permission the user is sent to the settings screen, yet addView
                // is still tried below and a BadTokenException is only logged.
                if (!Settings.canDrawOverlays(applicationContext.getApplicationContext())) {
                    ToastUtil.showRes(applicationContext, R.string.permission_overlay_disagree_tips);
                    Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + applicationContext.getPackageName()));
                    overlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    applicationContext.startActivity(overlayIntent);
                }
                try {
                    floatWindow.windowManager.addView(floatWindow.rootView, floatWindow.layoutParams);
                    floatWindow.showing = true;
                    ((AnimationDrawable) floatWindow.viewHolder.animView.getBackground()).start();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }

            // Shown through the shared instance, starting in the inactive state.
            FloatWindow.instance.setVisible(true);
            FloatWindow.instance.viewHolder.setActive(Boolean.FALSE);
        }

        return Service.START_STICKY;
    }

    /**
     * Releases the display session and encoder first, then the projection, then the streaming
     * sockets, then the foreground state, the display listener, pending delayed tasks and the wake
     * lock.
     */
    @Override
    public final void onDestroy() {
        Log.d("MultiScreenService", "onDestroy() called");
        destroyDisplay();
        if (this.mediaProjection != null) {
            this.mediaProjection.stop();
        }

        // The sockets are only closed here: the encoder thread drops closed sockets from its list
        // itself, so the list that it iterates is never changed or nulled from this thread.
        ArrayList<Socket> open = this.sockets;
        if (open != null) {
            for (Object socket : open.toArray()) {
                try {
                    ((Socket) socket).close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        stopService(new Intent(this, MultiScreenService.class));
        // true also removes the foreground notification.
        stopForeground(true);
        this.displayManager.unregisterDisplayListener(this.displayListener);
        // Drops delayed tasks posted by onDisplayChanged, so none runs after destruction.
        this.mainHandler.removeCallbacksAndMessages(null);

        PowerManager.WakeLock wakeLock = this.wakeLockHolder.wakeLock;
        // Released only if held, since releasing a wake lock that is not held throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        super.onDestroy();
    }

    /**
     * Scans all running services for one whose class name matches this class's canonical name,
     * returning true at the first match.
     */
    public static boolean isRunning(Context context) {
        String canonicalName = MultiScreenService.class.getCanonicalName();
        Iterator<ActivityManager.RunningServiceInfo> it = ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE).iterator();
        while (it.hasNext()) {
            if (canonicalName.equals(it.next().service.getClassName())) {
                Log.d("", "service running  " + canonicalName);
                return true;
            }
        }
        Log.d("", "service not running  " + canonicalName);
        return false;
    }

    /**
     * Called by sendFrame once no socket is left; does nothing when the service is not running.
     */
    public static void stopIfRunning(Context context) {
        if (isRunning(context)) {
            context.stopService(new Intent(context, MultiScreenService.class));
        }
    }

    /**
     * Logs display events and, on each change, posts a task to the service's main handler 100 ms
     * later.
     */
    class MirrorDisplayListener implements DisplayManager.DisplayListener {
        MirrorDisplayListener() {
        }

        @Override // android.hardware.display.DisplayManager.DisplayListener
        public final void onDisplayAdded(int i) {
            Log.v("MultiScreenService", "DisplayManager onDisplayAdded:" + i);
        }

        @Override // android.hardware.display.DisplayManager.DisplayListener
        public final void onDisplayChanged(int i) {

            StringBuilder sb = new StringBuilder();
            sb.append("DisplayManager onDisplayChanged:");
            sb.append(i);
            sb.append(" rotation=");
            MultiScreenService multiScreenService = MultiScreenService.this;
            sb.append(multiScreenService.windowManager.getDefaultDisplay().getRotation());
            Log.v("MultiScreenService", sb.toString());
            // Posting to mainHandler lets onDestroy cancel the task if it has not run yet.
            multiScreenService.mainHandler.postDelayed(new a_2(this, 7), 100L);
        }

        @Override // android.hardware.display.DisplayManager.DisplayListener
        public final void onDisplayRemoved(int i) {
            Log.v("MultiScreenService", "DisplayManager onDisplayRemoved:" + i);
        }
    }
}
