/*
 * Reads the connected device's name and IP address from SearchClient's shared connection state on
 * every call and keeps no fields of its own; getInstance returns one instance that the holder
 * class creates on first use. When the state is anything other than Connected, both getters return
 * an empty string.
 */
package app.remote2;

import com.selnolix.networklibrary.api.ConnectionState;
import com.selnolix.networklibrary.api.SearchClient;

public final class ConnectedDevice {
    public static final class SingletonHolder {
        public static final ConnectedDevice INSTANCE = new ConnectedDevice(0);
    }

    public ConnectedDevice(int i) {}

    public static ConnectedDevice getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Tests only the name, so a Connected device that reports an empty name also counts as not
     * connected.
     */
    public boolean isConnected() {
        return !getDeviceName().isEmpty();
    }

    public String getIpAddress() {
        ConnectionState state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected) {
            return ((ConnectionState.Connected) state).getDevice().getIpAddress();
        }
        return "";
    }

    public String getDeviceName() {
        ConnectionState state = SearchClient.connectState.getValue();
        if (state instanceof ConnectionState.Connected) {
            return ((ConnectionState.Connected) state).getDevice().getName();
        }
        return "";
    }

}
