/*
 * Stand-in for RePast 3 (not the toolkit itself): the base of a model that the controller runs.
 */
package uchicago.src.sim.engine;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import uchicago.src.sim.gui.DisplaySurface;
import uchicago.src.sim.util.Random;

public abstract class SimModelImpl {

	/** Parameter name to ListPropertyDescriptor: such a parameter is shown as a choice list. */
	protected Hashtable descriptors = new Hashtable();

	Controller controller;
	private final List<SimEventListener> simEventListeners = new ArrayList<>();
	private final Map<String, DisplaySurface> displaySurfaces = new Hashtable<>();

	public abstract void setup();

	public abstract void begin();

	public abstract String[] getInitParam();

	public abstract String getName();

	public abstract Schedule getSchedule();

	public Controller getController() {
		return controller;
	}

	public void registerDisplaySurface(String name, DisplaySurface surface) {
		displaySurfaces.put(name, surface);
	}

	public void addSimEventListener(SimEventListener listener) {
		simEventListeners.add(listener);
	}

	void fireSimEvent(int type) {
		for (SimEventListener listener : new ArrayList<>(simEventListeners)) {
			listener.simEventPerformed(type);
		}
		for (DisplaySurface surface : displaySurfaces.values()) {
			surface.simEventPerformed(type);
		}
	}

	/** The tick being run, 0 before the first. */
	public double getTickCount() {
		return controller == null ? 0 : controller.getCurrentTime();
	}

	/** Ends the run after the current tick. */
	public void stop() {
		if (controller != null) {
			controller.stopSim();
		}
	}

	public long getRngSeed() {
		return Random.getSeed();
	}
}
