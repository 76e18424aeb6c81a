/*
 * Takes one result, given as a Map, in a single call.
 */
package callbacks;

import java.util.Map;

public interface ResultCallback {
    void onResult(Map result);
}
