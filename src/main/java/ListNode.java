// 双向链表节点
public final class ListNode {
    public Object value;
    public ListNode prev;
    public ListNode next;

    /**
     * Both neighbours must be set; calling this on a detached node throws NullPointerException at
     * prev.next.
     */
    public final void unlink() {
        this.prev.next = this.next;
        this.next.prev = this.prev;
        this.prev = null;
        this.next = null;
    }
}
