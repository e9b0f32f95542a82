package d.c.a.n;

/** Stand-in for Glide's Option under its short name; the app sets none. */
public class l_2 {
}
