package d.c.a.n;

/** Stand-in for Glide's Transformation under its short name. */
public interface q {
}
