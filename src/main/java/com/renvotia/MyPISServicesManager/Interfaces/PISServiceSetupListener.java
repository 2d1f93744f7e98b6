/*
 * Marker interface with no methods, typed as a setup observer.
 */
package com.renvotia.MyPISServicesManager.Interfaces;

public interface PISServiceSetupListener {
}
