// Stand-in for google-http-client FieldInfo.setFieldValue, which this build does not have: only what AppDataHolder's library branch uses.
package com.google.api.client.util;

import java.lang.reflect.Field;

public final class s_2 {
    private s_2() {
    }

    public static void d(Field field, Object target, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
