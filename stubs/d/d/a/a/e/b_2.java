package d.d.a.a.e;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

/**
 * Stand-in for Play services' LocationCallback (shrunk name): a(availability) when fixes come or
 * go, b(result) for each delivery. Both do nothing unless overridden.
 */
public abstract class b_2 {
    public void a(LocationAvailability availability) {}

    public void b(LocationResult result) {}
}
