package d.c.a.o;

/** Stand-in for Glide's RequestManagerTreeNode under its short name. */
public interface q {
}
