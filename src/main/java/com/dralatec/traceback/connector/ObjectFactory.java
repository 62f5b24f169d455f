package com.dralatec.traceback.connector;

import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes {@link ObjectField}s and searches object graphs for one.
 */
final class ObjectFactory {

    ObjectField createObjectField(Field field, Object obj) {
        return new ObjectField(field, obj);
    }

    /**
     * Searches the fields that the getter gives, of the trace object first, then of the objects that they hold,
     * one level further at each retry, for the first field that the checker accepts. Only objects of the app's
     * packages are searched into; exceptions are passed over unless includeException is set.
     *
     * @return the field found, or null
     */
    ObjectField getObjectField(Object traceObject, ObjectFieldChecker checker, FieldGetter fieldGetter, List<String> appPkgList, int maxRetryCount,
            boolean includeException) {
        List<Object> owners = Collections.singletonList(traceObject);
        for (int retry = 0; retry <= maxRetryCount && !owners.isEmpty(); retry++) {
            List<Object> next = new ArrayList<Object>();
            for (Object owner : owners) {
                for (Field field : fieldGetter.getFields(owner)) {
                    ObjectField objectField = createObjectField(field, owner);
                    Object value;
                    try {
                        value = objectField.getValue();
                        if (!includeException && value instanceof Throwable) {
                            continue;
                        }
                        if (checker.isValid(objectField)) {
                            return objectField;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                    if (value != null && isInApp(value.getClass().getName(), appPkgList)) {
                        next.add(value);
                    }
                }
            }
            owners = next;
        }
        return null;
    }

    private static boolean isInApp(String className, List<String> appPkgList) {
        for (String appPkg : appPkgList) {
            if (className.startsWith(appPkg + ".")) {
                return true;
            }
        }
        return false;
    }
}
