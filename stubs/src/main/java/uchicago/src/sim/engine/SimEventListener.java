/*
 * Stand-in for RePast 3 (not the toolkit itself): told when the controller stops, pauses or exits
 * a run.
 */
package uchicago.src.sim.engine;

public interface SimEventListener {

	int STOP = 0;
	int PAUSE = 1;
	int EXIT = 2;

	void simEventPerformed(int type);
}
