package com.dralatec.traceback.connector;

/**
 * Stand-in, not a decoder: the code's hidden strings are not decoded here. It hands back the given chars behind a
 * mask of four zero chars, so that {@link ConnectorEventHandler}'s hidden strings come out empty and their callers run.
 */
final class StringCipher {

    private StringCipher() {
    }

    static char[] decode(long key, char[] chars) {
        char[] decoded = new char[4 + chars.length];
        System.arraycopy(chars, 0, decoded, 4, chars.length);
        return decoded;
    }
}
