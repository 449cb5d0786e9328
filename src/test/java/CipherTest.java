/*
 * Tests the cipher classes built on IdeaCipher. The tests check BlockCipher round trips and output
 * sizes, failures on a wrong key or damaged padding, one fixed IDEA block, and CbcMode taking its
 * IV from a BlockNode nested in a WrapperNode through PaddedCipher.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CipherTest {
    /**
     * Each int keeps only its low 8 bits, so 0xFB is stored as -5.
     */
    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; ++i)
            out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void encryptsAndDecryptsWholeBlocks() throws Exception {
        BlockCipher[] ciphers = { new BlockCipher(new IdeaCipher(), "secret key"), new BlockCipher(new IdeaCipher(), bytes(1, 2, 3, 4, 5)) };
        for (BlockCipher cipher : ciphers) {
            for (int size : new int[] { 1, 8, 20 }) {
                byte[] plain = new byte[size];
                for (int i = 0; i < size; ++i)
                    plain[i] = (byte) (i * 7);
                byte[] sealed = cipher.encrypt(plain);
                // Padding always adds bytes, a whole block when the size is aligned: 1 → 8, 8 →
                // 16, 20 → 24.
                assertEquals(size / 8 * 8 + 8, sealed.length);
                assertArrayEquals(plain, cipher.decrypt(sealed));
            }
            // Null input to encrypt and empty input to decrypt must both give an empty array.
            assertEquals(0, cipher.encrypt(null).length);
            assertEquals(0, cipher.decrypt(new byte[0]).length);
        }
    }

    @Test
    public void wrongKeyOrCorruptPaddingThrows() throws Exception {
        BlockCipher right = new BlockCipher(new IdeaCipher(), "right");
        byte[] sealed = right.encrypt("hello world".getBytes());
        byte[] lastBlock = sealed.clone();
        // Flipping the final byte changes the pad count that decryption reads.
        lastBlock[sealed.length - 1] ^= 1;
        // In CBC a change to the block before flips the same byte of the last one: a pad byte
        // that differs from the count.
        byte[] padByte = sealed.clone();
        padByte[sealed.length - 10] ^= 1;
        // Keys and inputs pair by index: wrong key with intact data, then the right key with each
        // damaged copy.
        BlockCipher[] keys = { new BlockCipher(new IdeaCipher(), "wrong"), right, right };
        byte[][] inputs = { sealed, lastBlock, padByte };
        for (int i = 0; i < keys.length; ++i) {
            try {
                keys[i].decrypt(inputs[i]);
                fail("case " + i);
            } catch (Exception expected) {
            }
        }
    }

    @Test
    public void ideaMatchesThePublishedVector() {
        KeyParam key = new KeyParam(bytes(0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0, 7, 0, 8));
        byte[] plain = bytes(0, 0, 0, 1, 0, 2, 0, 3);
        byte[] sealed = new byte[8];
        BlockEngine idea = new IdeaCipher();
        idea.init(true, key);
        idea.processBlock(plain, 0, sealed, 0);
        // The ciphertext must match these bytes exactly; any change to the key schedule or rounds
        // fails here.
        assertArrayEquals(bytes(0x11, 0xFB, 0xED, 0x2B, 0x01, 0x98, 0x6D, 0xE5), sealed);
        // Re-init with the same key for decryption; the block must come back unchanged.
        idea.init(false, key);
        byte[] back = new byte[8];
        idea.processBlock(sealed, 0, back, 0);
        assertArrayEquals(plain, back);
    }

    @Test
    public void cbcTakesItsIvFromABlockNodeInsideAWrapperNode() throws Exception {
        KeyParam key = new KeyParam(bytes(9, 9, 9));
        BlockNode iv = new BlockNode();
        iv.data = bytes(1, 2, 3, 4, 5, 6, 7, 8);
        iv.next = key;
        WrapperNode wrapper = new WrapperNode();
        wrapper.next = iv;
        PaddedCipher cipher = new PaddedCipher(new CbcMode(new IdeaCipher()));
        // init removes the WrapperNode; CbcMode then takes the BlockNode's data as its IV and
        // passes the key on to IDEA.
        cipher.init(true, wrapper);
        byte[] sealed = new byte[16];
        // processBytes returns 0 because the full block stays buffered, so doFinal writes that
        // block at 0 and a padding block at 8, filling 16 bytes.
        cipher.doFinal(sealed, cipher.processBytes(new byte[8], 0, 8, sealed, 0));
        // The first block of zeros comes out as IDEA of the IV itself.
        BlockEngine idea = new IdeaCipher();
        idea.init(true, key);
        byte[] expected = new byte[8];
        idea.processBlock(iv.data, 0, expected, 0);
        // Zeros XOR the IV is the IV, so the first block must equal IDEA of the IV under the same
        // key.
        assertArrayEquals(expected, java.util.Arrays.copyOf(sealed, 8));
    }
}
