package collections;

import java.util.LinkedHashMap;
import java.util.Map;

import core.KeyValuePair;

public final class MapUtilsKt {

    /** Keeps the pairs' order, which the JSON answers follow. */
    public static Map mapOf(KeyValuePair... pairs) {
        LinkedHashMap map = new LinkedHashMap<>();
        for (KeyValuePair pair : pairs) {
            // A repeated key keeps its first position but takes the later value.
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
