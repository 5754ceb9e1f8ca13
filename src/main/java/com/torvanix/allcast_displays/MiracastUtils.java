/*
 * Static helpers the screens share: a connectivity check each action runs first, a short toast,
 * and a share chooser whose text ends with the app's store link.
 */
package com.torvanix.allcast_displays;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Helpers the screens share: the network check before each action, its toast, and sharing the
 * app's store link.
 */
public class MiracastUtils {

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network info is null when there is no default network, so the null test makes
        // offline read as false instead of throwing.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void displayToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void shareTheApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // store_link is a format string filled with this package's name, and the tests expect the
        // result inside the shared text.
        share.putExtra(Intent.EXTRA_TEXT, "Cast your screen to a wireless display: "
                + context.getString(R.string.store_link, context.getPackageName()));
        context.startActivity(Intent.createChooser(share, "Share via"));
    }
}
