package d.c.a.r;

/** Stand-in for Glide's RequestOptions under its short name. */
public class f_2 extends a {
}
