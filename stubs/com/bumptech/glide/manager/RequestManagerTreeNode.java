package com.bumptech.glide.manager;

/** Stand-in for Glide's RequestManagerTreeNode. */
public interface RequestManagerTreeNode {
}
