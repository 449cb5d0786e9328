// 密钥参数类
public final class KeyParam implements CipherParam {
    public byte[] key;

    public KeyParam(byte[] key) {
        // The array is kept as given, not copied.
        this.key = key;
    }
}
