package com.dralatec.traceback;

import java.lang.reflect.Field;

/**
 * A field together with the object that holds it.
 *
 * @param <T> the type of the field's value
 */
public class ObjectField<T> {

    private final Field field;
    private final Object owner;

    public ObjectField(Field field, Object owner) {
        this.field = field;
        this.owner = owner;
    }

    public Field getField() {
        return field;
    }

    /**
     * Reads the field from its owner (null for a static field).
     */
    public T getValue() throws IllegalAccessException {
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
