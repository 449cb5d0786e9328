// CBC 模式
public final class CbcMode implements BlockEngine {
    private BlockEngine engine;
    private byte[] iv;
    private byte[] chain;
    private byte[] saved;
    private boolean encrypting;

    public CbcMode(BlockEngine engine) {
        this.engine = engine;
        this.iv = new byte[engine.getBlockSize()];
        this.chain = new byte[iv.length];
        this.saved = new byte[iv.length];
    }

    public final void init(boolean forEncryption, CipherParam params) {
        this.encrypting = forEncryption;
        // A BlockNode carries the IV and the engine's own parameter in next; anything else is the
        // engine's parameter with a zero IV.
        for (int i = 0; i < iv.length; ++i)
            iv[i] = 0;
        if (params instanceof BlockNode) {
            BlockNode node = (BlockNode) params;
            System.arraycopy(node.data, 0, iv, 0, node.data.length);
            params = node.next;
        }
        this.reset();
        this.engine.init(forEncryption, params);
    }

    public final int getBlockSize() {
        return this.engine.getBlockSize();
    }

    public final int processBlock(byte[] input, int inOff, byte[] output, int outOff) {
        int size = chain.length;
        int done;
        if (this.encrypting) {
            for (int i = 0; i < size; ++i)
                chain[i] ^= input[inOff + i];
            done = this.engine.processBlock(chain, 0, output, outOff);
            System.arraycopy(output, outOff, chain, 0, size);
        } else {
            // The ciphertext is kept first, since output may be the same array as input.
            System.arraycopy(input, inOff, saved, 0, size);
            done = this.engine.processBlock(input, inOff, output, outOff);
            for (int i = 0; i < size; ++i)
                output[outOff + i] ^= chain[i];
            System.arraycopy(saved, 0, chain, 0, size);
        }
        return done;
    }

    public final void reset() {
        System.arraycopy(iv, 0, chain, 0, iv.length);
        this.engine.reset();
    }
}
