package app.monitor;

/**
 * This interface declares no methods and adds no behaviour to implementers.
 */
public interface MonitorListener {
}
