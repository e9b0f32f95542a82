package d.f.b.d.p;

/** Stand-in for Play services' Continuation: turns a finished task into the next result. */
public interface a<T, R> {
    R a(i_2<T> task) throws Exception;
}
