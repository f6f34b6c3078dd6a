package androidx.fragment.app;

/** Stand-in for AndroidX's Fragment; only named as a type (TextBuilder.concatFragment). */
public class Fragment {
}
