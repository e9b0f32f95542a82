package d.c.a;

/** Stand-in for Glide's Priority under its short name; the app sets none. */
public class g_2 {
}
