/*
 * Returns a Collection's size, or 10 for any other Iterable, without iterating it.
 */
package collections;

import java.util.Collection;

public final class CollectionsKtHelper {

    public static int collectionSizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
