// IDEA加密实现
public final class IdeaCipher implements BlockEngine {
    /**
     * Null until init; afterwards it holds the 52 16-bit subkeys, already inverted when init ran
     * for decryption.
     */
    private int[] subKeys = null;

    @Override
    public final void init(boolean forEncryption, CipherParam params) {
        // Only KeyParam is accepted; its bytes are expanded, and inverted for decryption, into
        // subKeys.
        if (params instanceof KeyParam) {
            this.subKeys = this.makeKey(forEncryption, ((KeyParam) params).key);
        } else {
            throw new IllegalArgumentException(new StringBuffer()
                    .append("invalid parameter passed to IDEA init - ")
                    .append(params.getClass().getName()).toString());
        }
    }

    @Override
    public final int getBlockSize() {
        return 8;
    }

    @Override
    public final int processBlock(byte[] input, int inOff, byte[] output, int outOff) {
        if (this.subKeys == null)
            throw new IllegalStateException("IDEA engine not initialised");

        // A short input or output returns 1 instead of throwing; a processed block returns 8, the
        // number of bytes written.
        if (inOff + 8 > input.length)
            return 1;

        if (outOff + 8 > output.length)
            return 1;

        this.cipherBlock(this.subKeys, input, inOff, output, outOff);
        return 8;
    }

    @Override
    public final void reset() {

    }

    private static int readWord(byte[] input, int offset) {
        // Reads a big-endian 16-bit word; the masks undo sign extension, so bytes 0x12 and 0xFF
        // give 0x12FF.
        return ((input[offset] << 8) & 0xff00) + (input[offset + 1] & 255);
    }

    private static void writeWord(int word, byte[] output, int offset) {
        output[offset] = (byte) (word >>> 8);
        output[offset + 1] = (byte) word;
    }

    /**
     * Multiplication modulo 65537, with 0 standing for 65536; 65536·y ≡ −y, which is why a zero x
     * gives 65537 − y.
     */
    private static int mulMod(int x, int y) {
        int res;
        if (x == 0) {
            res = 65537 - y;
        } else if (y == 0) {
            res = 65537 - x;
        } else {
            int l;
            int h;
            // 65535·65535 overflows int into a negative value, but >>> treats it as unsigned, so h
            // and l are still the high and low 16 bits.
            l = x * y;
            h = l >>> 16;
            l &= 65535;
            // Since 65536 ≡ −1 mod 65537, the remainder is l − h. When l < h the true value is l −
            // h + 65537, and adding 1 and then masking to 16 bits gives the same. Example: 2·3
            // gives l=6 and h=0, so the result is 6.
            res = l - h + (l < h ? 1 : 0);
        }

        // A result of 65536 is masked to 0, keeping the 0-means-65536 encoding.
        return res & 0xffff;
    }

    private void cipherBlock(int[] workingKey, byte[] input, int inOff, byte[] output,
                             int outOff) {
        int x1 = IdeaCipher.readWord(input, inOff);
        int x2 = IdeaCipher.readWord(input, inOff + 2);
        int x3 = IdeaCipher.readWord(input, inOff + 4);
        int x4 = IdeaCipher.readWord(input, inOff + 6);
        int t1, t2, t3, t4, ka, kb;
        int in = 0;

        // Each of the eight rounds uses six subkeys, 48 in all; the output step uses indices 48 to
        // 51.
        for (int i = 0; i < 8; i++) {
            t1 = IdeaCipher.mulMod(x1, workingKey[in++]);
            t2 = x2 + workingKey[in++];
            t2 &= 65535;
            t3 = x3 + workingKey[in++];
            t3 &= 65535;
            t4 = IdeaCipher.mulMod(x4, workingKey[in++]);
            // ka and kb keep the keyed middle words and are xored back at the round's end, which
            // swaps the roles of x2 and x3.
            ka = t2;
            kb = t3;
            t3 ^= t1;
            t2 ^= t4;
            t3 = IdeaCipher.mulMod(t3, workingKey[in++]);
            t2 += t3;
            t2 &= 65535;
            t2 = IdeaCipher.mulMod(t2, workingKey[in++]);
            t3 += t2;
            t3 &= 65535;
            t1 ^= t2;
            t4 ^= t3;
            t2 ^= kb;
            t3 ^= ka;
            x1 = t1;
            x2 = t2;
            x3 = t3;
            x4 = t4;
        }

        x1 = IdeaCipher.mulMod(x1, workingKey[in++]);
        x3 += workingKey[in++];
        x3 &= 65535;
        x2 += workingKey[in++];
        x2 &= 65535;
        x4 = IdeaCipher.mulMod(x4, workingKey[in]);
        // x3 and x2 are written in swapped order, undoing the swap made in the last round.
        IdeaCipher.writeWord(x1, output, outOff);
        IdeaCipher.writeWord(x3, output, outOff + 2);
        IdeaCipher.writeWord(x2, output, outOff + 4);
        IdeaCipher.writeWord(x4, output, outOff + 6);
    }

    private int[] expandKey(byte[] userKey) {
        int[] key = new int[52];

        // Keys shorter than 16 bytes are left-padded with zeros; longer keys use only their first
        // 16 bytes.
        if (userKey.length < 16) {
            byte[] tmp = new byte[16];
            System.arraycopy(userKey, 0, tmp, tmp.length - userKey.length,
                    userKey.length);
            userKey = tmp;
        }

        for (int i = 0; i < 8; i++)
            key[i] = IdeaCipher.readWord(userKey, i * 2);

        // Each new word joins the low 7 bits of one earlier word with the high 9 bits of another.
        // For positions 6 and 7 of each group of eight, the sources wrap back to the start of the
        // group. Example: ki=8 combines key[1] and key[2].
        for (int ki = 8; ki < 52; ki++) {
            if ((ki & 7) < 6) {
                key[ki] = (((key[ki - 7] & 127) << 9) | (key[ki - 6] >> 7)) & 65535;
            } else if ((ki & 7) == 6) {
                key[ki] = (((key[ki - 7] & 127) << 9) | (key[ki - 14] >> 7)) & 65535;
            } else {
                key[ki] = (((key[ki - 15] & 127) << 9) | (key[ki - 14] >> 7)) & 65535;
            }
        }

        return key;
    }

    /**
     * Extended Euclid modulo 65537. 0 and 1 return themselves, since 0 stands for 65536 ≡ −1, its
     * own inverse. Example: x=2 gives t1=32768 and y=1, so the result is 32769, and 2·32769 =
     * 65538 ≡ 1.
     */
    private static int mulInverse(int x) {
        if (x < 2)
            return x;
        int t0 = 1;
        int t1 = 65537 / x;
        int y = 65537 % x;

        if (y == 1) {
            return 1 - t1 & 65535;
        } else {
            int q;
            while (y != 1) {
                q = x / y;
                x %= y;
                t0 += q * t1;
                t0 &= 65535;
                if (x == 1)
                    return t0;
                q = y / x;
                y %= x;
                t1 += q * t0;
                t1 &= 65535;
            }

            return 1 - t1 & 65535;
        }
    }

    private static int addInverse(int x) {
        // Additive inverse mod 65536; for example, 1 gives 65535.
        return 0 - x & 65535;
    }

    /**
     * Reads the encryption subkeys forward and fills the result backward from index 51, inverting
     * the multiplicative and additive keys on the way.
     */
    private int[] invertKey(int[] encKey) {
        int ii = 52;
        int[] key = new int[52];
        int ki = 0;
        int i;
        int c;
        int negThird;
        int invFourth;
        int second;
        int mulPart;
        int addFirst;
        int addSecond;

        i = IdeaCipher.mulInverse(encKey[ki++]);
        c = IdeaCipher.addInverse(encKey[ki++]);
        negThird = IdeaCipher.addInverse(encKey[ki++]);
        invFourth = IdeaCipher.mulInverse(encKey[ki++]);
        ii--;
        key[ii] = invFourth;
        ii--;
        key[ii] = negThird;
        ii--;
        key[ii] = c;
        ii--;
        key[ii] = i;

        // In the middle rounds the two additive inverses are stored swapped, matching the x2/x3
        // swap in cipherBlock; the first and last groups keep them in order.
        for (i = 1; i < 8; i++) {
            c = encKey[ki++];
            second = encKey[ki++];
            ii--;
            // The two subkeys used in the mixing step are copied unchanged.
            key[ii] = second;
            ii--;
            key[ii] = c;
            mulPart = IdeaCipher.mulInverse(encKey[ki++]);
            addFirst = IdeaCipher.addInverse(encKey[ki++]);
            addSecond = IdeaCipher.addInverse(encKey[ki++]);
            int mulLast = IdeaCipher.mulInverse(encKey[ki++]);
            ii--;
            key[ii] = mulLast;
            ii--;
            key[ii] = addFirst;
            ii--;
            key[ii] = addSecond;
            ii--;
            key[ii] = mulPart;
        }

        c = encKey[ki++];
        second = encKey[ki++];
        ii--;
        key[ii] = second;
        ii--;
        key[ii] = c;
        mulPart = IdeaCipher.mulInverse(encKey[ki++]);
        addFirst = IdeaCipher.addInverse(encKey[ki++]);
        addSecond = IdeaCipher.addInverse(encKey[ki++]);
        c = IdeaCipher.mulInverse(encKey[ki]);
        ii--;
        key[ii] = c;
        ii--;
        key[ii] = addSecond;
        ii--;
        key[ii] = addFirst;
        ii--;
        key[ii] = mulPart;

        return key;
    }

    private int[] makeKey(boolean forEncryption, byte[] userKey) {
        int[] tmp = expandKey(userKey);

        // Decryption runs the same cipherBlock with the inverted schedule.
        if (forEncryption)
            return tmp;
        else
            return invertKey(tmp);
    }
}
