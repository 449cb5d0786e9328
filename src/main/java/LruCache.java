/*
 * Keeps key/value pairs up to a set count. map holds each key's CacheEntry, which carries the
 * value and the key's node in order. put adds the node through order.add, and get unlinks it and
 * re-adds it with addNode. When size passes capacity, put evicts the key at order.first(). size is
 * kept by put and remove and is compared with capacity after each insert.
 */
import java.util.Hashtable;

// LRU缓存算法
public final class LruCache {
    public Hashtable map;
    public NodeList order;
    public int capacity;
    public int size;

    public LruCache() {
        this(128);
    }

    public LruCache(int capacity) {
        this.capacity = capacity;
        this.map = new Hashtable();
        this.order = new NodeList();
    }

    public final synchronized Object put(Object key, Object value) {
        // Removing first means a re-put key replaces its entry and node instead of counting twice
        // in size.
        this.remove(key);
        this.size++;
        CacheEntry entry = new CacheEntry();
        entry.value = value;
        this.map.put(key, entry);
        entry.node = this.order.add(key);
        // At most one entry is evicted, and its key is returned, not its value; null means nothing
        // was evicted.
        if (this.size > this.capacity) {
            Object oldest = this.order.first().value;
            this.remove(oldest);
            return oldest;
        }

        return null;
    }

    public final synchronized Object get(Object key) {
        CacheEntry entry = (CacheEntry) this.map.get(key);
        if (entry == null)
            return null;
        ListNode node = entry.node;
        node.unlink();
        this.order.addNode(node);
        return entry.value;
    }

    public final synchronized Object remove(Object key) {
        CacheEntry entry = (CacheEntry) this.map.remove(key);
        if (entry == null)
            return null;
        entry.node.unlink();
        entry.node = null;
        this.size--;
        return entry.value;
    }

    /**
     * The only method here that is not synchronized; it relies on Hashtable's own locking.
     */
    public final boolean containsKey(Object key) {
        return this.map.containsKey(key);
    }

    public final synchronized void clear() {
        this.map.clear();
        this.order.clear();
        this.order = new NodeList();
        this.size = 0;
    }

    public final synchronized Object[][] entries() {
        // head acts as a sentinel, so the walk stops on returning to it, and each row is {key,
        // value} in list order.
        Object[][] entry = new Object[this.map.size()][2];
        ListNode head = this.order.head;
        ListNode curNode = head.next;
        int count = 0;
        while (curNode != head) {
            entry[count][0] = curNode.value;
            entry[count][1] = ((CacheEntry) this.map.get(entry[count][0])).value;
            ++count;
            curNode = curNode.next;
        }

        return entry;
    }
}
