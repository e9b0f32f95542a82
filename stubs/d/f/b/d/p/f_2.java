package d.f.b.d.p;

/** Stand-in for Play services' OnSuccessListener. */
public interface f_2<T> {
    void c(T result);
}
