package d.f.b.d.p;

/** Stand-in for Play services' TaskCompletionSource: its task is completed by the code that made it. */
public class j_2<T> {
    public final h0<T> a_4 = new h0<>();
}
