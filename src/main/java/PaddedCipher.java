// PKCS7 填充的分组加密类
public final class PaddedCipher extends BufferedCipher {
    private Pkcs7Padding padding = new Pkcs7Padding();

    public PaddedCipher(BlockEngine engine) {
        super(engine);
    }

    public final int getOutputSize(int length) {
        int total = length + this.bufOff;
        if (this.forEncryption)
            return total - total % buf.length + buf.length;
        return total;
    }

    public final int doFinal(byte[] output, int outOff) throws Exception {
        int written = 0;
        if (this.forEncryption) {
            // A full last block is sent as it is and followed by a whole block of padding.
            if (this.bufOff == buf.length) {
                written = this.engine.processBlock(buf, 0, output, outOff);
                this.bufOff = 0;
            }
            // Pads the buffered remainder into a full block; with 0 buffered, the whole block is
            // padding.
            this.padding.pad(buf, this.bufOff);
            written += this.engine.processBlock(buf, 0, output, outOff + written);
        } else {
            if (this.bufOff != buf.length)
                throw new Exception("last block incomplete in decryption");
            // Decrypts in place into buf, which relies on the engine allowing input and output to
            // be the same array, as CbcMode does by saving the ciphertext first.
            this.engine.processBlock(buf, 0, buf, 0);
            int count = this.padding.unpad(buf);
            if (count == 9 || count == 11)
                throw new Exception("pad block corrupted");
            // Keeps the block minus the count; e.g. an 8-byte block with count 3 copies 5 bytes.
            written = buf.length - count;
            System.arraycopy(buf, 0, output, outOff, written);
        }
        // Cleared in both directions so the next message starts empty, from the engine's reset
        // state.
        this.bufOff = 0;
        this.engine.reset();
        return written;
    }
}
