/*
 * Reads variable-length integers whose first byte gives the total length, from 1 to 8 bytes,
 * through the position of its highest set bit. readVarint keeps the first byte and length across
 * calls in pendingLength and expectedLength. decodeValue joins the bytes big-endian, optionally
 * clearing the length marker bit.
 */
package media.ebml;

import w1.k_2;

public final class VarintReader {

    public static final long[] lengthMasks = {128L, 64L, 32L, 16L, 8L, 4L, 2L, 1L};
    public final byte[] buffer;
    public int pendingLength;
    public int expectedLength;

    public VarintReader() {
        buffer = new byte[8];
    }

    public static long decodeValue(byte[] buffer, int length, boolean removeLengthMask) {
        long value = buffer[0] & 0xFF;
        if (removeLengthMask) {
            // Example: bytes 0x41 0x23 with length 2 give 0x0123 = 291 when the marker is removed,
            // or 0x4123 when it is kept.
            value &= ~lengthMasks[length - 1];
        }
        for (int i = 1; i < length; i++) {
            value = (value << 8) | (buffer[i] & 0xFF);
        }
        return value;
    }

    public final long readVarint(k_2 input, boolean allowEndOfInput, boolean removeLengthMask, int maxSize){
        // pendingLength stays 1 if a later read throws, so a retry reuses the stored first byte
        // and expectedLength.
        if (pendingLength == 0) {
            if (!input.d(buffer, 0, 1, allowEndOfInput)) {
                return -1;
            }
            int first = buffer[0] & 0xFF;
            // The position of the first set bit gives the total length in bytes.
            expectedLength = -1;
            for (int i = 0; i < lengthMasks.length; i++) {
                if ((first & lengthMasks[i]) != 0) {
                    expectedLength = i + 1;
                    break;
                }
            }
            if (expectedLength == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }
            pendingLength = 1;
        }
        // A value of -2 means the length exceeds maxSize; the remaining bytes are left unread.
        if (expectedLength > maxSize) {
            pendingLength = 0;
            return -2;
        }
        if (expectedLength != 1) {
            input.readFully(buffer, 1, expectedLength - 1);
        }
        pendingLength = 0;
        return decodeValue(buffer, expectedLength, removeLengthMask);
    }
}
