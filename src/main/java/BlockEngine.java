// 分组加密引擎接口
public interface BlockEngine {
    void init(boolean forEncryption, CipherParam params);

    /**
     * CbcMode sizes its IV and chaining buffers from this once, at construction.
     */
    int getBlockSize();

    /**
     * CbcMode returns this result unchanged as its own.
     */
    int processBlock(byte[] input, int inOff, byte[] output, int outOff);

    void reset();
}
