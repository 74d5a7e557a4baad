package com.obmelor.fswy;

/**
 * Reads values written by C#'s BitConverter on a little-endian machine (the pack file format).
 */
public class BitConverter {

    /**
     * Four bytes from startIndex, least significant first: {1, 0, 0, 0} gives 1.
     */
    public static int toInt(byte[] value, int startIndex) {
        return (value[startIndex] & 0xFF)
                | ((value[startIndex + 1] & 0xFF) << 8)
                | ((value[startIndex + 2] & 0xFF) << 16)
                | ((value[startIndex + 3] & 0xFF) << 24);
    }
}
