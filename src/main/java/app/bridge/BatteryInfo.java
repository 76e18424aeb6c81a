/*
 * Reads the current battery charge and charging state once and returns them as a map with level
 * and charging keys.
 */
package app.bridge;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.rennonia.rennonia.MainActivity;

import java.util.Map;

import intrinsics.NullChecks;
import collections.MapUtilsKt;
import core.KeyValuePair;

public final class BatteryInfo {
    public final MainActivity activity;

    public BatteryInfo(MainActivity activity) {
        NullChecks.checkNotNullParameter("activity", activity);
        this.activity = activity;
    }

    public final Map getBatteryStatus() {
        // With a null receiver, registerReceiver registers nothing and returns the last sticky
        // battery broadcast, or null.
        Intent batteryIntent = activity.registerReceiver(null,
                new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        int level = batteryIntent != null ? batteryIntent.getIntExtra("level", -1) : -1;
        int scale = batteryIntent != null ? batteryIntent.getIntExtra("scale", 100) : 100;
        int status = batteryIntent != null ? batteryIntent.getIntExtra("status", -1) : -1;
        // A full battery also counts as charging.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        // Level is scaled to a whole percent with truncation, e.g. level 45 of scale 50 gives 90.
        // A missing intent gives -1 of 100, so -1, and a scale of zero or less also gives -1.
        int percent = scale > 0 ? (level * 100) / scale : -1;
        return MapUtilsKt.mapOf(
                new KeyValuePair("level", percent),
                new KeyValuePair("charging", charging));
    }
}
