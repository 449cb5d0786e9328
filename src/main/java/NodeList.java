// 带哨兵的环形链表
public final class NodeList {
    /**
     * The sentinel holds no value; first returns it when the list is empty.
     */
    public ListNode head = new ListNode();

    public NodeList() {
        // Points the sentinel at itself, so addNode can always read head.prev without a null
        // check.
        this.clear();
    }

    public final ListNode add(Object value) {
        ListNode node = new ListNode();
        node.value = value;
        this.addNode(node);
        return node;
    }

    public final void addNode(ListNode node) {
        // Links the node just before the sentinel, at the tail: adding a, then b, gives head → a →
        // b → head.
        node.prev = this.head.prev;
        node.next = this.head;
        this.head.prev.next = node;
        this.head.prev = node;
    }

    public final ListNode first() {
        return this.head.next;
    }

    public final void clear() {
        this.head.next = this.head;
        this.head.prev = this.head;
    }
}
