/*
 * Returns the argument unchanged when it is non-null; otherwise throws a NullPointerException with
 * the given message, so a value can be checked and assigned at once.
 */
package com.almefen.sound.show.utils;

public class Preconditions {
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        } else {
            return obj;
        }
    }
}
