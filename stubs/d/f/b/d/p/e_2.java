package d.f.b.d.p;

/** Stand-in for Play services' OnFailureListener. */
public interface e_2 {
    void e(Exception e);
}
