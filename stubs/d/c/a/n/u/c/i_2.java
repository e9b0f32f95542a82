package d.c.a.n.u.c;

/** Stand-in for a Glide bitmap transformation under its short name; the ImageView's scale type does its work. */
public class i_2 implements d.c.a.n.q {
}
