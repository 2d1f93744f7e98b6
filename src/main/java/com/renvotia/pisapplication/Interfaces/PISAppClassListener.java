/*
 * Single-method callback contract receiving an integer message id on data installation.
 */
package com.renvotia.pisapplication.Interfaces;

public interface PISAppClassListener {
	public void notifyDataInstalled(int messageid);
}
