package d.c.a.n.s;

/** Stand-in for Glide's DiskCacheStrategy under its short names; a_4 is ALL. Nothing is cached here. */
public class k_2 {
    public static final k_2 a_4 = new k_2();
}
