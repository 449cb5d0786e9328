// 分组缓冲加密类
public class BufferedCipher {
    protected BlockEngine engine;
    /**
     * Holds at most one block; its length is the engine's block size, fixed at construction.
     */
    protected byte[] buf;
    protected int bufOff;
    protected boolean forEncryption;

    public BufferedCipher(BlockEngine engine) {
        this.engine = engine;
        this.buf = new byte[engine.getBlockSize()];
    }

    public void init(boolean forEncryption, CipherParam params) {
        this.forEncryption = forEncryption;
        this.bufOff = 0;
        // Only one WrapperNode level is removed, so the engine receives what that wrapper holds in
        // next.
        if (params instanceof WrapperNode)
            params = ((WrapperNode) params).next;
        this.engine.init(forEncryption, params);
    }

    public int getOutputSize(int length) {
        // No rounding: the bytes still buffered plus the new input.
        return length + this.bufOff;
    }

    public int processBytes(byte[] input, int inOff, int length, byte[] output, int outOff) {
        // A full block stays buffered until more input comes, so doFinal always has the last one.
        int written = 0;
        while (length > 0) {
            // A full buffer is flushed only when more input arrives; e.g. 20 bytes into an empty
            // 8-byte buffer writes 16 and leaves 4 buffered.
            if (this.bufOff == buf.length) {
                written += this.engine.processBlock(buf, 0, output, outOff + written);
                this.bufOff = 0;
            }
            int count = Math.min(length, buf.length - this.bufOff);
            System.arraycopy(input, inOff, buf, this.bufOff, count);
            this.bufOff += count;
            inOff += count;
            length -= count;
        }
        return written;
    }

    public int doFinal(byte[] output, int outOff) throws Exception {
        int written = 0;
        if (this.bufOff != 0) {
            // Only an empty or exactly full buffer is accepted, so this class takes input already
            // aligned to the block size.
            if (this.bufOff != buf.length)
                throw new Exception("data not block size aligned");
            written = this.engine.processBlock(buf, 0, output, outOff);
        }
        this.bufOff = 0;
        // Resets the engine so that the next message starts afresh; for CbcMode that means from
        // the IV again.
        this.engine.reset();
        return written;
    }
}
