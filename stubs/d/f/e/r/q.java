package d.f.e.r;

/** Stand-in for Firebase's GetTokenResult (obfuscated q); nothing in the app reads the token. */
public class q {
}
