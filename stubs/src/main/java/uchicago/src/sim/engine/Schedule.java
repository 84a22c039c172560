/*
 * Stand-in for RePast 3 (not the toolkit itself): the actions a model runs each tick, by method
 * name. Actions due at one tick run in the order they were scheduled.
 */
package uchicago.src.sim.engine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Schedule {

	private final List<Object[]> actions = new ArrayList<>();

	/** Runs the method every tick from start on. */
	public void scheduleActionBeginning(double start, Object target, String method) {
		add(start, true, target, method);
	}

	/** Runs the method once, at the given tick. */
	public void scheduleActionAt(double tick, Object target, String method) {
		add(tick, false, target, method);
	}

	private void add(double tick, boolean repeat, Object target, String method) {
		try {
			actions.add(new Object[] { tick, repeat, target, target.getClass().getMethod(method) });
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Runs the actions due at this tick. */
	public void execute(double tick) {
		for (Object[] action : new ArrayList<>(actions)) {
			double at = (Double) action[0];
			if ((Boolean) action[1] ? tick >= at : tick == at) {
				try {
					((Method) action[3]).invoke(action[2]);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
