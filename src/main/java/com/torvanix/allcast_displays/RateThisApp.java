/*
 * Decides when to ask for a store rating and shows the prompt. onStart records the first launch
 * time once and counts each launch, and showRateDialogIfNeeded compares both with the Config given
 * to init. Two buttons set an opt-out flag that blocks every later check, and Later clears both
 * counters so the wait starts over. All state sits in one private SharedPreferences file that the
 * static methods share.
 */
package com.torvanix.allcast_displays;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Asks for a rating once the app has been installed for some days and launched some times,
 * until the user rates it or declines; counts are kept in SharedPreferences.
 */
public class RateThisApp {

    private static final String PREFS = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";

    /**
     * Null until init runs; showRateDialogIfNeeded reads it, so init must come first.
     */
    private static Config config;

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    /**
     * Call from the main screen's onStart: keeps the first launch time and counts the launch.
     */
    public static void onStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Holds the time of the first launch, or of the first launch after Later cleared it.
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        // A missing count reads as 0, so the first launch stores 1.
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    public static void showRateDialogIfNeeded(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With no stored date the default is now, giving about 0 ms, so the day test fails until
        // onStart has stored a date.
        long installedFor = System.currentTimeMillis() - prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        if (!prefs.getBoolean(KEY_OPT_OUT, false)
                && prefs.getInt(KEY_LAUNCH_TIMES, 0) >= config.launchTimes
                && installedFor >= config.installDays * 24L * 60 * 60 * 1000) {
            showRateDialog(context);
        }
    }

    public static void showRateDialog(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(context.getString(R.string.store_link, context.getPackageName()))));
                        // Rating also sets the opt-out flag, so after Rate now
                        // showRateDialogIfNeeded does not ask again.
                        prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing both keys restarts the wait: the next onStart stores a new
                        // first-launch time and a count of 1.
                        prefs.edit().remove(KEY_INSTALL_DATE).remove(KEY_LAUNCH_TIMES).apply();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    }
                })
                .show();
    }

    /**
     * When to ask: days since the first launch, and launches counted.
     */
    public static class Config {
        /**
         * Both limits are compared with >=, so Config(3, 5) asks on the fifth counted launch once
         * three full days have passed.
         */
        private final int installDays;
        private final int launchTimes;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }
    }
}
