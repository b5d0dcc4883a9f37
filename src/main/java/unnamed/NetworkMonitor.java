/*
 * Tracks the device's connection type through the connectivity broadcast and reports changes to
 * one listener. start registers a receiver, and each broadcast queries ConnectivityManager again.
 * stop unregisters the receiver, and its registered flag makes a repeated stop do nothing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {

    public final ConnectivityManager connectivityManager;
    public final NetworkReceiver receiver;
    public NetworkListener listener;
    public Context context;
    /**
     * Last reported type. It starts empty, so the first refresh normally notifies the listener.
     */
    public String networkType = "";
    /**
     * Set when the query is refused for lack of permission; nothing in this class resets it.
     */
    public boolean permissionDenied = false;

    public interface NetworkListener {
        void onNetworkChanged(String type);
    }

    public class NetworkReceiver extends BroadcastReceiver {

        /**
         * Lets unregisterReceiver skip the call for a receiver that is not registered, since
         * Android throws in that case.
         */
        public boolean registered = false;

        public NetworkReceiver() {
        }

        public boolean isRegistered() {
            return registered;
        }

        public void setRegistered(boolean value) {
            registered = value;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                refreshNetworkType();
            }
        }
    }

    public NetworkMonitor(Context context, NetworkListener listener) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        receiver = new NetworkReceiver();
        this.listener = listener;
    }

    /**
     * Returns "NONE" when no network is connected and the upper-cased type name, such as "WIFI",
     * for a valid type. It returns "UNKNOWN" for an invalid type or when the permission check
     * throws.
     */
    public String queryNetworkType() {
        String type = "UNKNOWN";
        try {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                type = "NONE";
            } else if (ConnectivityManager.isNetworkTypeValid(info.getType())) {
                type = info.getTypeName().toUpperCase();
            }
        } catch (SecurityException ex) {
            type = "UNKNOWN";
            permissionDenied = true;
        }
        return type;
    }

    public final void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
        receiver.setRegistered(true);
    }

    public final void unregisterReceiver() {
        if (receiver.isRegistered()) {
            context.unregisterReceiver(receiver);
            receiver.setRegistered(false);
        }
    }

    public final void notifyListener() {
        if (listener != null) {
            listener.onNetworkChanged(networkType);
        }
    }

    // Notifies the listener only when the network type actually changed
    public final void refreshNetworkType() {
        final String type = queryNetworkType();
        if (!type.equalsIgnoreCase(networkType)) {
            networkType = type;
            notifyListener();
        }
    }

    public void start() {
        registerReceiver();
    }

    public void stop() {
        unregisterReceiver();
    }

}
