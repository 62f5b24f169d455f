/*
 * Creates one Reflector and one ObjectFactory per Helper, and hands out the same two instances on
 * every call.
 */
package com.dralatec.traceback.connector;

/**
 * Holds the agent's reflection helpers.
 */
final class Helper {

    private final Reflector reflector = new Reflector();
    private final ObjectFactory objectFactory = new ObjectFactory();

    Reflector getReflector() {
        return reflector;
    }

    ObjectFactory getObjectFactory() {
        return objectFactory;
    }
}
