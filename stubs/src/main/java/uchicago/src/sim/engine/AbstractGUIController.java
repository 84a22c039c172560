/*
 * Stand-in for RePast 3 (not the toolkit itself). The flags say whether the host catches the
 * console in a window of its own; this stand-in has no such window and leaves the console as it is.
 */
package uchicago.src.sim.engine;

public abstract class AbstractGUIController {

	public static boolean CONSOLE_OUT = true;
	public static boolean CONSOLE_ERR = true;
}
