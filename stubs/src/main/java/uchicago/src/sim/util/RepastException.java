/*
 * Stand-in for RePast 3 (not the toolkit itself).
 */
package uchicago.src.sim.util;

public class RepastException extends Exception {

	public RepastException(String message) {
		super(message);
	}
}
