/*
 * Common base for scanners: each gives a name, accepts a LocationUpdateListener and is started on
 * a given Looper and stopped; mode holds the accuracy setting and starts as Balanced.
 */
package app.location;

import android.os.Looper;

public abstract class ScannerBase {
  public LocationAccuracy mode = LocationAccuracy.Balanced;

  public abstract String getName();

  public abstract void setCallback(LocationUpdateListener callback);

  public abstract void start(Looper looper);

  public abstract void stop();
}
