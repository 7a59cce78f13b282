package com.lanmera.sdk.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmera.sdk.sdk.XASdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device helpers for the game: first launch of the day and the network state.
 */
public class GUtils {
    private static final String KEY_START_DAY = "GUtils.lastStartDay";

    /**
     * True on the first call of each calendar day only; the day is kept in StoreUtils' file, so
     * the answer holds across launches.
     */
    public static boolean isTodayFirstStartApp(Context context) {
        // The local date as a yyyyMMdd number, so each day gives a distinct value; the default 0
        // matches no day.
        long today = Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis())));
        if (StoreUtils.getLong(context, KEY_START_DAY, 0) == today) {
            return false;
        }
        // apply writes the file in the background, but the next call in this process already reads
        // the new day.
        StoreUtils.putlong(context, KEY_START_DAY, today);
        return true;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no connectivity service or no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Uses the SDK's context, so it needs XASdk started first.
     */
    public static boolean getIsNetworkAvailable() {
        NetworkInfo info = activeNetwork(XASdk.Inst().getContext());
        return info != null && info.isConnected();
    }

    /**
     * The active network's type name, such as "WIFI" or "MOBILE"; "" when there is none.
     */
    public static String getNetWorkTypeName(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "" : info.getTypeName();
    }
}
