package com.dralatec.traceback;

import java.lang.reflect.Field;

/**
 * Gives the fields of an object that an object search looks at.
 */
public interface FieldGetter {

    Field[] getFields(Object obj);
}
