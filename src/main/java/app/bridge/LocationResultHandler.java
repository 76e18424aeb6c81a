/*
 * Converts a location lookup result into a map, passes it to a ResultCallback, then returns the
 * Kotlin Unit instance as the transform's value.
 */
package app.bridge;

import android.location.Location;

import java.util.Map;

import callbacks.ResultCallback;
import collections.MapUtilsKt;
import core.KeyValuePair;
import core.KotlinUnit;
import functions.ResultTransform;

public final class LocationResultHandler implements ResultTransform {
    public final ResultCallback callback;

    public LocationResultHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke(Object value) {
        Location location = (Location) value;
        ResultCallback callback = this.callback;
        // A null location is reported as success false with an error text rather than by throwing.
        if (location != null) {
            // A success map carries latitude, longitude, altitude and accuracy, the last widened
            // from float to double so all numbers share one type.
            Map result = MapUtilsKt.mapOf(
                    new KeyValuePair("success", Boolean.TRUE),
                    new KeyValuePair("lat", location.getLatitude()),
                    new KeyValuePair("lon", location.getLongitude()),
                    new KeyValuePair("accuracy", (double) location.getAccuracy()),
                    new KeyValuePair("altitude", location.getAltitude()));
            callback.onResult(result);
        } else {
            Map result = MapUtilsKt.mapOf(
                    new KeyValuePair("success", Boolean.FALSE),
                    new KeyValuePair("error", "Location unavailable"));
            callback.onResult(result);
        }
        return KotlinUnit.INSTANCE;
    }
}
