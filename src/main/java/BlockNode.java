// 块节点类
public final class BlockNode implements CipherParam {
    /**
     * Raw bytes carried by this parameter node.
     */
    public byte[] data;
    /**
     * Link to a further CipherParam, so parameters can be chained.
     */
    public CipherParam next;
}
