package d.c.a.n.u.c;

/** Stand-in for Glide's DownsampleStrategy under its short name; the app sets none. */
public class l_2 {
}
