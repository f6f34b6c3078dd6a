package d.d.a.a.e;

/** Stand-in for Play services' LocationSettingsResponse (shrunk name); the callers read nothing from it. */
public class e_2 {
}
