package com.dralatec.traceback;

/**
 * Tells whether a field met in an object search is the one searched for.
 */
public interface ObjectFieldChecker {

    boolean isValid(ObjectField field) throws Exception;
}
