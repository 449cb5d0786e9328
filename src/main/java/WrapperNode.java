// 包装节点类
public final class WrapperNode implements CipherParam {
    /**
     * A single link to another CipherParam; no data of its own.
     */
    public CipherParam next;
}
