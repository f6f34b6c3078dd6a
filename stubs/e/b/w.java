package e.b;

/** Stand-in for Realm's RealmModel (shrunk name): the marker every stored model class carries. */
public interface w {
}
