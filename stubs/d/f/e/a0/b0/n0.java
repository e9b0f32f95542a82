package d.f.e.a0.b0;

import d.f.e.a0.d0.j_2;
import d.f.e.a0.d0.p.d_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Firestore's UserData.ParseAccumulator (obfuscated n0), which is also its own parse
 * context: the field paths and transforms met while parsing.
 */
public final class n0 {
    /** the parsed field paths */
    public final Set<j_2> b = new HashSet<>();
    /** the field transforms */
    public final List<d_2> c = new ArrayList<>();

    /** The data source (1 set, 2 merge) decides nothing here: both keep every path. */
    public n0(int dataSource) {
    }

    /** rootContext */
    public n0 a() {
        return this;
    }
}
