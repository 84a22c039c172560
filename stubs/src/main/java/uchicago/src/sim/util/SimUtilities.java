/*
 * Stand-in for RePast 3 (not the toolkit itself).
 */
package uchicago.src.sim.util;

import java.util.Collections;
import java.util.List;

public class SimUtilities {

	/** Puts the list in a random order drawn from Random.uniform. */
	public static void shuffle(List list) {
		for (int i = list.size() - 1; i > 0; i--) {
			Collections.swap(list, i, Random.uniform.nextIntFromTo(0, i));
		}
	}

	/** Reports the error on the console. */
	public static void showError(String message, Exception exception) {
		System.err.println(message);
		exception.printStackTrace();
	}
}
