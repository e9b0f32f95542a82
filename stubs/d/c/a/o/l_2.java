package d.c.a.o;

/** Stand-in for Glide's manager Lifecycle under its short name. */
public interface l_2 {
}
