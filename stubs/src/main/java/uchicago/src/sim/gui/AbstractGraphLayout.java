/*
 * Stand-in for RePast 3 (not the toolkit itself): places a list of nodes within width x height.
 */
package uchicago.src.sim.gui;

import java.util.List;

import uchicago.src.sim.engine.SimEventListener;

public abstract class AbstractGraphLayout implements SimEventListener {

	protected final List nodeList;
	protected final int width;
	protected final int height;

	public AbstractGraphLayout(List nodeList, int width, int height) {
		this.nodeList = nodeList;
		this.width = width;
		this.height = height;
	}

	/** Sets each node's x and y. */
	public abstract void updateLayout();

	public List getNodeList() {
		return nodeList;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** A layout computed at once has nothing to halt on stop, pause or exit. */
	public void simEventPerformed(int type) {
	}
}
