// PKCS7 填充实现类
public final class Pkcs7Padding {

    public final int pad(byte[] block, int offset) {
        // Fills the rest of the block with the pad length; for example, offset 5 in an 8-byte
        // block writes three bytes of 3.
        byte code = (byte) (block.length - offset);

        while (offset < block.length)
            block[offset++] = code;

        return code;
    }

    public final int unpad(byte[] block) {
        int count = block[block.length - 1] & 255;

        // Invalid padding returns 9 or 11 rather than throwing; valid padding returns the pad
        // count.
        if (count > block.length || count == 0)
            return 9;

        for (int i = 1; i <= count; ++i)
            if (block[block.length - i] != count)
                return 11;

        return count;
    }
}
