package app.data.realm;

/** Stand-in for Realm under the app's name: the same realm as e.b.p. */
public class p extends e.b.p {

    /** Opens the default realm. */
    public static p I() {
        return new p();
    }
}
