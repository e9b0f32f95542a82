package d.f.e.u;

/** Stand-in for Realtime Database's DatabaseError under its obfuscated name. */
public class c_2 {
}
