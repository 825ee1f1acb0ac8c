/*
 * Wraps a string in a new StringBuilder for further appending.
 */
package util;

public final class StringUtil {
    /** A StringBuilder that starts with the given text. */
    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }
}
