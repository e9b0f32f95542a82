package com.google.firebase.database.snapshot;

/** Stand-in for Realtime Database's IndexedNode: holds the node, here with no index. */
public final class IndexedNode {
    /** the node */
    public final Node d_5;

    public IndexedNode(Node node) {
        this.d_5 = node;
    }
}
