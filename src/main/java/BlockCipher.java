// 块加密实现
public final class BlockCipher {
    /**
     * Shared by encrypt and decrypt; init sets its direction before every use.
     */
    private BufferedCipher cipher;
    private KeyParam key;

    public BlockCipher(final BlockEngine engine, final byte[] keyBytes) {
        // One wrapped cipher and one key are built here and reused by every call.
        cipher = new PaddedCipher(new CbcMode(engine));
        key = new KeyParam(keyBytes);
    }

    public BlockCipher(final BlockEngine engine, final String keyText) {
        // getBytes uses the platform default charset, so the same text can give different key
        // bytes on different platforms.
        this(engine, keyText.getBytes());
    }

    private byte[] processAll(byte[] data) throws Exception {
        // getOutputSize may exceed the bytes actually produced, so the buffer is trimmed to size
        // below.
        byte[] tmp = new byte[cipher.getOutputSize(data.length)];
        int size = cipher.processBytes(data, 0, data.length, tmp, 0);
        // doFinal writes after the bytes processBytes produced, so its count is added to size.
        size += cipher.doFinal(tmp, size);
        if (size < tmp.length) {
            final byte[] trimmed = new byte[size];
            System.arraycopy(tmp, 0, trimmed, 0, size);
            tmp = trimmed;
        }
        return tmp;
    }

    public final synchronized byte[] encrypt(byte[] data) throws Exception {
        // Null or empty input returns an empty array without touching the cipher.
        if (data == null || data.length == 0)
            return new byte[0];
        // synchronized keeps another thread from re-initialising the shared cipher in the middle
        // of a run.
        cipher.init(true, key);
        return processAll(data);
    }

    public final synchronized byte[] decrypt(byte[] data) throws Exception {
        if (data == null || data.length == 0)
            return new byte[0];
        cipher.init(false, key);
        return processAll(data);
    }
}
