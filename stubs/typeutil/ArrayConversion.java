// Stand-in for google-http-client Types.toArray, which this build does not have: only what AppDataHolder's library branch uses.
package typeutil;

import java.lang.reflect.Array;
import java.util.Collection;

public final class ArrayConversion {
    private ArrayConversion() {
    }

    // An array of the component type holding the collection's items in order.
    public static Object toArray(Collection<?> collection, Class<?> componentType) {
        if (componentType.isPrimitive()) {
            Object array = Array.newInstance(componentType, collection.size());
            int index = 0;
            for (Object value : collection) {
                Array.set(array, index++, value);
            }
            return array;
        }
        return collection.toArray((Object[]) Array.newInstance(componentType, collection.size()));
    }
}
