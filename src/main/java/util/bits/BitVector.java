package util.bits;

import java.util.Arrays;

/**
 * Writes individual bits, with support for numbers encoded in a not-whole number of bits
 */
public final class BitVector implements Cloneable
{

    /**
     * Bit i is stored in words[i / 32] at bit position i % 32, lowest bit first.
     */
    private int[] words;
    private int size;

    public BitVector()
    {
        size = 0;
        words = new int[1];
    }

    /**
     * Uses the given array directly, without copying it.
     */
    BitVector(int[] words, int size)
    {
        this.words = words;
        this.size = size;
    }

    private void ensureCapacity(int size)
    {
        // words.length << 5 is the capacity in bits; growth is exactly what size needs, e.g. 33
        // bits gives 2 words.
        if (size > words.length << 5)
        {
            int[] newwords = wordsFor(size);
            System.arraycopy(words, 0, newwords, 0, words.length);
            words = newwords;
        }
    }

    private static int[] wordsFor(int bits)
    {
        // Rounds up, so 32 bits need 1 word and 33 bits need 2.
        return new int[(bits + 31) / 32];
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof BitVector))
        {
            return false;
        }
        BitVector other = (BitVector) o;
        // Whole word arrays are compared, including capacity beyond size.
        return size == other.size && Arrays.equals(words, other.words);
    }

    @Override
    public int hashCode()
    {
        return 31 * size + Arrays.hashCode(words);
    }

    @Override
    public String toString()
    {
        // Room for one char per bit plus one space per 8 bits, e.g. 16 bits reserve 16 + 2 + 1.
        StringBuilder result = new StringBuilder(size + (size / 8) + 1);
        for (int i = 0; i < size; i++)
        {
            // A space comes before every group of 8 bits, including the first.
            if ((i & 0x07) == 0)
            {
                result.append(' ');
            }
            result.append(getBit(i) ? 'X' : '.');
        }
        return result.toString();
    }

    /**
     * @return number of bits
     */
    public int getSize()
    {
        return size;
    }

    public void append(BitVector other)
    {
        int otherSize = other.size;
        // Reserves space once so the per-bit appends below never grow the array.
        ensureCapacity(size + otherSize);
        for (int i = 0; i < otherSize; i++)
        {
            appendBit(other.getBit(i));
        }
    }

    public void xor(BitVector other)
    {
        // Sizes must match, and other.words must be at least as long as this.words.
        if (size != other.size)
        {
            throw new IllegalArgumentException("Sizes don't match");
        }
        for (int i = 0; i < words.length; i++)
        {
            words[i] ^= other.words[i];
        }
    }

    @Override
    public BitVector clone()
    {
        // The word array is copied, so changes to the clone do not reach this vector.
        return new BitVector(words.clone(), size);
    }

    public int sizeInBytes()
    {
        // Rounds up, so 9 bits need 2 bytes.
        return (size + 7) / 8;
    }

    /**
     * @param bitOffset first bit to start writing
     * @param array array to write into
     * @param offset position in array to start writing
     * @param numBytes how many bytes to write
     */
    public void toBytes(int bitOffset, byte[] array, int offset, int numBytes)
    {
        for (int i = 0; i < numBytes; i++)
        {
            int theByte = 0;
            for (int j = 0; j < 8; j++)
            {
                if (getBit(bitOffset))
                {
                    // Bits are packed high bit first, so the first bit read becomes 0x80.
                    theByte |= 1 << (7 - j);
                }
                bitOffset++;
            }
            array[offset + i] = (byte) theByte;
        }
    }

    /**
     * @param i bit to get
     * @return true iff bit i is set
     */
    public boolean getBit(int i)
    {
        return (words[i / 32] & (1 << (i & 0x1F))) != 0;
    }

    /**
     * @param value -- value to write into the vector
     * @param numBits number of bits to write
     */
    public void appendBits(int value, int numBits)
    {
        // 0 bits appends nothing; bits of value above numBits are ignored.
        if (numBits < 0 || numBits > 32)
        {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        ensureCapacity(size + numBits);
        for (int numBitsLeft = numBits; numBitsLeft > 0; numBitsLeft--)
        {
            // Writes the highest requested bit first, e.g. value 5 with 3 bits appends 1, 0, 1.
            appendBit(((value >> (numBitsLeft - 1)) & 0x01) == 1);
        }
    }

    public void appendBit(boolean bit)
    {
        ensureCapacity(size + 1);
        if (bit)
        {
            // A false bit needs no write because bits at and past size are still zero.
            words[size / 32] |= 1 << (size & 0x1F);
        }
        size++;
    }

}
