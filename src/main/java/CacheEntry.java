// 缓存项
public final class CacheEntry {
    public Object value;
    /**
     * The entry's ListNode; unlink needs it to sit in a NodeList ring.
     */
    public ListNode node;
}
