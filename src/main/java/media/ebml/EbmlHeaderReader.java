package media.ebml;

import e0.l_2;

import java.util.ArrayDeque;

import w1.k_2;

public final class EbmlHeaderReader {

    public final byte[] scratch;
    public final VarintReader varintReader;
    public final ArrayDeque pendingIds;
    public int elementSize;
    public int elementLevel;
    public l_2 sourceLength;
    public long elementOffset;


    public EbmlHeaderReader() {
        scratch = new byte[8];
        pendingIds = new ArrayDeque<>();
        varintReader = new VarintReader();
    }

    /**
     * Reads length bytes as one big-endian unsigned number, so 0x12 0x34 gives 0x1234. length
     * must not exceed 8, the scratch size. With 8 bytes the top bit lands in the sign bit.
     */
    public final long readId(k_2 input, int length){
        input.readFully(scratch, 0, length);
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (scratch[i] & 0xFF);
        }
        return value;
    }
}
