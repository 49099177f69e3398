package SyviTra;

import java.util.Vector;

/**
 * A doubly linked list whose nodes the caller walks and unlinks itself (first, next, remove).
 */
class LinkedNodeList {
	static class Node {
		Object value;
		Node next;
		Node prev;

		Node(Object value) {
			this.value = value;
		}
	}

	protected Node head;
	protected Node tail;

	public Node first() {
		return head;
	}

	/** Links node in after prev, or at the front when prev is null. */
	protected void insertAfter(Node prev, Node node) {
		node.prev = prev;
		node.next = prev == null ? head : prev.next;
		if (node.next == null)
			tail = node;
		else
			node.next.prev = node;
		if (prev == null)
			head = node;
		else
			prev.next = node;
	}

	public void remove(Node node) {
		removeRange(node, node);
	}

	/** Unlinks first, last and the nodes between them. */
	public void removeRange(Node first, Node last) {
		if (first.prev == null)
			head = last.next;
		else
			first.prev.next = last.next;
		if (last.next == null)
			tail = first.prev;
		else
			last.next.prev = first.prev;
	}

	public Vector toVector() {
		Vector res = new Vector();
		for (Node n = head; n != null; n = n.next)
			res.add(n.value);
		return res;
	}
}
