/*
 * Builds command frames for the connected TV and passes each one to
 * SearchClient.INSTANCE.sendPacket; they cover mouse and touch input, media and document playback,
 * mirroring and screenshot requests, and app install and uninstall. Every sender first reads
 * SearchClient.connectState into the shared state field and builds nothing unless that value is
 * Connected. Otherwise it only logs an error, and the methods that return boolean return false.
 * The hand-built frames begin with a two-byte big-endian body length and a two-byte command, and
 * any JSON body follows in UTF-8. The boolean methods return true as soon as sendPacket returns.
 */
package app.remote2;

import android.util.Log;

import com.selnolix.networklibrary.api.ConnectionState;
import com.selnolix.networklibrary.api.RemoteKey;
import com.selnolix.networklibrary.api.SearchClient;

import app.ui.NetworkProvider;

import packet.ByteUtil;
import packet.ExitPacket;
import packet.InstallPacket;
import packet.MediaPlayPacket;
import packet.MousePacket;
import packet.PacketHeader;
import packet.PlaybackPacket;
import packet.TouchPacket;
import packet.UninstallPacket;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataSender {
    public static final class SingletonHolder {
        public static final DataSender INSTANCE = new DataSender(0);
    }

    /**
     * Each sender overwrites this and tests it at once, so it holds whatever the most recent call
     * read, not a lasting connection status.
     */
    public ConnectionState state;

    public DataSender(int i) {}

    public static DataSender getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Mouse frames are 11 bytes filled by MousePacket.writeTo. The action code separates them: 1
     * here, 3 press, 4 release, and for the wheel the caller's direction byte.
     */
    public void sendMouseMove(float x, float y) {
        state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected) {
            Log.d("SendDataImpl", "sendMouseMove");
            MousePacket packet = new MousePacket();
            byte[] data = new byte[11];
            packet.action = 1;
            // The float goes through int before short, so fractions are cut toward zero and
            // out-of-range values wrap: 40000.7f becomes 40000, then -25536.
            packet.x = (short) (int) x;
            packet.y = (short) (int) y;
            packet.wheel = 0;
            packet.writeTo(data);
            SearchClient.INSTANCE.sendPacket(data);
        } else {
            Log.e("SendDataImpl", "ConnectState.NotConnected");
        }
    }

    /**
     * Casts a document: the TV fetches it from the phone's file server by a play request (0x4000)
     * whose URL ends in "&MF" (as photos end in "&MP" and videos in "&MV"); it reports its progress
     * in document status frames 16389 (0x4005) {result, path}.
     */
    public boolean sendDocument(String docUrl) {
        return sendMediaPlay(docUrl);
    }

    /** Ends a document cast: the same exit (0x4008) that ends a media cast. */
    public boolean exitDocument() {
        return playExit();
    }

    /**
     * The frame is exactly PacketHeader.SIZE bytes and only the ExitPacket's header is written
     * into it, so no body goes with the exit.
     */
    public boolean playExit() {
        state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected) {
            Log.d("SendDataImpl", "playExit");
            ExitPacket packet = new ExitPacket(0);
            byte[] data = new byte[PacketHeader.SIZE];
            packet.header.writeTo(data);

            SearchClient.INSTANCE.sendPacket(data);
            return true;
        } else {
            Log.e("SendDataImpl", "ConnectState.NotConnected");
            return false;
        }
    }

    /**
     * Differs from playResume only in the code given to PlaybackPacket: 1 here, 2 there. prepare
     * runs before writeTo, and the frame is only PacketHeader.SIZE bytes long.
     */
    public boolean playPause() {
        state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected) {
            Log.d("SendDataImpl", "playPause");
            PlaybackPacket packet = new PlaybackPacket(1);
            packet.prepare();
            byte[] data = new byte[PacketHeader.SIZE];
            packet.writeTo(data);

            SearchClient.INSTANCE.sendPacket(data);
            return true;
        } else {
            Log.e("SendDataImpl", "ConnectState.NotConnected");
            return false;
        }
    }

    /**
     * Same frame as playPause except for PlaybackPacket code 2.
     */
    public boolean playResume() {
        state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected) {
            Log.d("SendDataImpl", "playResume");
            PlaybackPacket packet = new PlaybackPacket(2);
            packet.prepare();
            byte[] data = new byte[PacketHeader.SIZE];
            packet.writeTo(data);

            SearchClient.INSTANCE.sendPacket(data);
            return true;
        } else {
            Log.e("SendDataImpl", "ConnectState.NotConnected");
            return false;
        }
    }

    /** Shows an image on the TV: the play frame of sendMediaPlay with the image's share URL. */
    public boolean playImage(String url) {
        return sendMediaPlay(url);
    }

    /** Ends what the screen cast shows on the TV: the bare exit frame. */
    public boolean stopScreen() {
        return playExit();
    }

    /**
     * Sends {"state":on} under command 0x6254. requestMirrorToPhone builds the same body under
     * 0x6257.
     */
    public boolean requestMirrorToDevice(boolean on) {
        state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected) {
            Log.d("SendDataImpl", "requestMirrorToDevice");
            JSONObject jsonObject = new JSONObject();
            try {
                // If the put fails, the object stays empty and "{}" is still sent with a body
                // length of 2.
                jsonObject.put("state", on);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            byte[] packetBody = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
            int packetLength = packetBody.length;

            // Header: two-byte body length, then the two-byte command 0x6254
            byte[] buffer = new byte[PacketHeader.SIZE + packetLength];
            System.arraycopy(packetBody, 0, buffer, PacketHeader.SIZE, packetBody.length);
            // For on == true the body {"state":true} is 14 bytes, so bytes 0–3 become 0x00 0x0E
            // 0x62 0x54. A body over 65535 bytes would lose its high length bits.
            buffer[0] = (byte)(packetLength >> 8);
            buffer[1] = (byte)packetLength;
            buffer[2] = (byte)(0x6254 >> 8);
            buffer[3] = (byte)0x6254;

            SearchClient.INSTANCE.sendPacket(buffer);
            return true;
        } else {
            Log.e("SendDataImpl", "ConnectState.NotConnected");
            return false;
        }
    }

    /**
     * Same layout as requestMirrorToDevice, with only the command changed to 0x6257.
     */
    public boolean requestMirrorToPhone(boolean on) {
        state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected) {
            Log.d("SendDataImpl", "requestMirrorToPhone");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("state", on);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            byte[] packetBody = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
            int packetLength = packetBody.length;

            // Header: two-byte body length, then the two-byte command 0x6257
            byte[] packetData = new byte[PacketHeader.SIZE + packetBody.length];
            System.arraycopy(packetBody, 0, packetData, PacketHeader.SIZE, packetBody.length);
            // With on == false the 15-byte body {"state":false} gives header bytes 0x00 0x0F 0x62
            // 0x57.
            packetData[0] = (byte)(packetLength >> 8);
            packetData[1] = (byte)packetLength;
            packetData[2] = (byte)(0x6257 >> 8);
            packetData[3] = (byte)0x6257;

            SearchClient.INSTANCE.sendPacket(packetData);
            return true;
        } else {
            Log.e("SendDataImpl", "ConnectState.NotConnected");
            return false;
        }
    }

    /**
     * The frame is always exactly these four bytes, 0x00 0x00 0x62 0x00: a zero body length
     * followed by the command. It does not depend on PacketHeader.SIZE.
     */
    public boolean requestScreenShot() {
        state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected) {
            Log.d("SendDataImpl", "requestScreenShot");
            // Header only: empty body, command 0x6200
            byte[] buffer = new byte[]{
                    (byte)0x00,
                    (byte)0x00,
                    (byte)(0x6200 >> 8),
                    (byte)0x6200};
            SearchClient.INSTANCE.sendPacket(buffer);
            return true;
        } else {
            Log.e("SendDataImpl", "ConnectState.NotConnected");
            return false;
        }
    }

    /**
     * Unlike the other senders, this builds no bytes here and hands the RemoteKey to
     * SearchClient.sendCommand. It returns nothing, so a dropped key shows only in the log.
     */
    public void sendIrKey(RemoteKey remoteKey) {
        state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected) {
            Log.d("SendDataImpl", "sendIRKey");
            SearchClient.INSTANCE.sendCommand(remoteKey);
        } else {
            Log.e("SendDataImpl", "ConnectState.NotConnected");
        }
    }

    /**
     * sendDocument and playImage also send their URLs through this method, so documents and images
     * share this frame.
     */
    public boolean sendMediaPlay(String mediaPath) {
        state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected) {
            Log.d("SendDataImpl", "sendMediaPlay");
            // The length comes from getBytes() with the platform charset, but the path is later
            // copied as UTF-8. Both counts match when the default charset is UTF-8, as it is on
            // Android.
            MediaPlayPacket packet = new MediaPlayPacket(mediaPath.getBytes().length);
            int pathLength = mediaPath.getBytes().length;
            String localAddress = NetworkProvider.getLocalIpAddress();
            packet.pathLength = pathLength;
            packet.reserved = 0;
            packet.path = mediaPath;
            packet.senderAddress = localAddress.getBytes(StandardCharsets.UTF_8);
            PacketHeader header = packet.header;

            // Layout: header, length at 4, reserved at 8, sender address at 12, path at 44
            byte[] data = new byte[packet.payload.length + 44];
            Arrays.fill(data, (byte) 0);
            header.writeTo(data);
            ByteUtil.writeInt(packet.pathLength, 4, data);
            ByteUtil.writeInt(packet.reserved, 8, data);
            byte[] pathBytes = packet.path.getBytes(StandardCharsets.UTF_8);
            byte[] senderAddress = packet.senderAddress;
            System.arraycopy(senderAddress, 0, data, 12, senderAddress.length);
            System.arraycopy(pathBytes, 0, data, 44, pathBytes.length);
            SearchClient.INSTANCE.sendPacket(data);
            return true;
        } else {
            Log.e("SendDataImpl", "ConnectState.NotConnected");
            return false;
        }
    }

    /**
     * Uninstall and install share header command 20736 (0x5100). They differ only inside the JSON
     * body: cmd 20747 (0x510B) and type 2 here, cmd 20746 (0x510A) and type 1 for install.
     */
    public boolean uninstallAndOpenApk(String appName, String packageName) {
        state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected) {
            Log.d("SendDataImpl", "uninstallAndOpenApkNew");
            UninstallPacket packet = new UninstallPacket();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cmd", 20747);
                jsonObject.put("name", appName);
                jsonObject.put("type", 2);
                jsonObject.put("packageName", packageName);
                packet.body = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The body length is cast to short, so it is only exact for bodies up to 32767 bytes.
            // The body follows the header at offset PacketHeader.SIZE.
            packet.header = new PacketHeader((short) packet.body.length, (short) 20736);
            byte[] data = new byte[PacketHeader.SIZE + packet.body.length];
            Arrays.fill(data, (byte) 0);
            packet.header.writeTo(data);
            System.arraycopy(packet.body, 0, data, PacketHeader.SIZE, packet.body.length);
            SearchClient.INSTANCE.sendPacket(data);
            return true;
        } else {
            Log.e("SendDataImpl", "ConnectState.NotConnected");
            return false;
        }
    }

    /**
     * Body fields: app name, download URL, package name, version name and code, size, and type 1.
     * Unlike the uninstall path, the body is encoded after the try, so a failed put still sends
     * the fields added before it.
     */
    public boolean installApk(String appName, String downloadUrl, String packageName, String versionName, int versionCode, int size) {
        state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected) {
            InstallPacket packet;
            Log.d("SendDataImpl", "installApkNew");
            packet = new InstallPacket();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cmd", 20746);
                jsonObject.put("name", appName);
                jsonObject.put("downloadUrl", downloadUrl);
                jsonObject.put("packageName", packageName);
                jsonObject.put("versionName", versionName);
                jsonObject.put("versionCode", versionCode);
                jsonObject.put("size", size);
                jsonObject.put("type", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The frame is PacketHeader.SIZE plus the UTF-8 body length, with the body copied
            // right after the header.
            packet.body = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
            packet.header = new PacketHeader((short)packet.body.length, (short)20736);
            byte[] data = new byte[PacketHeader.SIZE + packet.body.length];
            Arrays.fill(data, (byte) 0);
            packet.header.writeTo(data);
            System.arraycopy(packet.body, 0, data, PacketHeader.SIZE, packet.body.length);
            SearchClient.INSTANCE.sendPacket(data);
            return true;
        } else {
            Log.e("SendDataImpl", "ConnectState.NotConnected");
            return false;
        }
    }

    /**
     * Press carries action 3 with zero coordinates and wheel, so it acts at whatever position the
     * earlier move frames set.
     */
    public void sendMousePress() {
        state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected) {
            Log.d("SendDataImpl", "sendMousePress");
            MousePacket packet = new MousePacket();

            byte[] data = new byte[11];
            packet.action = 3;
            packet.x = 0;
            packet.y = 0;
            packet.wheel = 0;
            packet.writeTo(data);
            SearchClient.INSTANCE.sendPacket(data);
        } else {
            Log.e("SendDataImpl", "ConnectState.NotConnected");
        }
    }

    /**
     * Release mirrors sendMousePress with action 4.
     */
    public void sendMouseRelease() {
        state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected) {
            Log.d("SendDataImpl", "sendMouseRelease");
            MousePacket packet = new MousePacket();

            byte[] data = new byte[11];
            packet.action = 4;
            packet.x = 0;
            packet.y = 0;
            packet.wheel = 0;
            packet.writeTo(data);
            SearchClient.INSTANCE.sendPacket(data);
        } else {
            Log.e("SendDataImpl", "ConnectState.NotConnected");
        }
    }

    /**
     * The caller's direction byte is sent as the action itself, and the step goes in the wheel
     * field. Coordinates stay zero.
     */
    public void sendMouseWheel(byte wheelDirection, short wheelStep) {
        state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected) {
            Log.d("SendDataImpl", "sendMouseWheel");
            MousePacket packet = new MousePacket();

            byte[] data = new byte[11];
            packet.action = wheelDirection;
            packet.x = 0;
            packet.y = 0;
            packet.wheel = wheelStep;
            packet.writeTo(data);
            SearchClient.INSTANCE.sendPacket(data);
        } else {
            Log.e("SendDataImpl", "ConnectState.NotConnected");
        }
    }

    /**
     * Sends one pointer's action and coordinates in an 18-byte frame filled by
     * TouchPacket.writeTo. The values pass through unchanged as shorts.
     */
    public void sendTouchEvent(short action, short x, short y) {
        state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected) {
            Log.d("SendDataImpl", "sendTouchEvent 1 pointer");
            TouchPacket packet = new TouchPacket(action, x, y);

            byte[] data = new byte[18];
            packet.writeTo(data);
            SearchClient.INSTANCE.sendPacket(data);
        } else {
            Log.e("SendDataImpl", "ConnectState.NotConnected");
        }
    }
}
