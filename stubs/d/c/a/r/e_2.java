package d.c.a.r;

/** Stand-in for Glide's RequestListener under its short name; the app sets none. */
public interface e_2 {
}
