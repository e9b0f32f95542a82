package d.f.e.a0.d0;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for Firestore's ResourcePath (obfuscated m_2): slash-separated segments. */
public final class m_2 {
    private final List<String> segments;

    private m_2(List<String> segments) {
        this.segments = segments;
    }

    /** fromString */
    public static m_2 v(String path) {
        List<String> segments = new ArrayList<>(Arrays.asList(path.split("/")));
        // Drops empty segments, whereas Firestore rejects a path containing // outright.
        segments.removeIf(String::isEmpty);
        return new m_2(segments);
    }

    /** append */
    public m_2 a(m_2 path) {
        List<String> joined = new ArrayList<>(segments);
        joined.addAll(path.segments);
        return new m_2(joined);
    }

    /** length */
    public int m() {
        return segments.size();
    }

    /** canonicalString */
    public String f() {
        return String.join("/", segments);
    }
}
