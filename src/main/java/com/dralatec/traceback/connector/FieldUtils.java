package com.dralatec.traceback.connector;

import com.dralatec.traceback.FieldDefinitionBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers on the fields of classes.
 */
final class FieldUtils {

    private FieldUtils() {
    }

    /**
     * The value of the first String field of that name, from the object's class up; for a class, its static field.
     */
    static String getFirstString(Object obj, String fieldName) {
        Object owner = obj instanceof Class ? null : obj;
        for (Field field : getFields(owner == null ? (Class) obj : obj.getClass(), true, -1)) {
            if (field.getName().equals(fieldName) && field.getType() == String.class && (owner != null || Modifier.isStatic(field.getModifiers()))) {
                try {
                    field.setAccessible(true);
                    return (String) field.get(owner);
                } catch (IllegalAccessException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * The fields declared by the class and, when recursive, by its superclasses up to depth levels (all of them when depth is negative).
     */
    static Field[] getFields(Class clazz, boolean recursive, int depth) {
        List<Field> fields = new ArrayList<Field>();
        int level = 0;
        for (Class current = clazz; current != null; current = current.getSuperclass(), level++) {
            if (level > 0 && (!recursive || (depth >= 0 && level > depth))) {
                break;
            }
            fields.addAll(Arrays.asList(current.getDeclaredFields()));
        }
        return fields.toArray(new Field[0]);
    }

    static Field[] combineFields(Field[] a, Field[] b) {
        Field[] combined = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, combined, a.length, b.length);
        return combined;
    }

    static FieldDefinitionBuilder createFieldDefBuilder() {
        return new FieldDefinitionBuilder();
    }
}
