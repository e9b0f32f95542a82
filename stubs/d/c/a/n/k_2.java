package d.c.a.n;

/** Stand-in for Glide's Key under its short name; the app sets none. */
public interface k_2 {
}
