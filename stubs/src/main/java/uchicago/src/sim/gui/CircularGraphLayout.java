/*
 * Stand-in for RePast 3 (not the toolkit itself): the nodes evenly on a circle.
 */
package uchicago.src.sim.gui;

import java.util.List;

import uchicago.src.sim.network.DefaultDrawableNode;

public class CircularGraphLayout extends AbstractGraphLayout {

	public CircularGraphLayout(List nodeList, int width, int height) {
		super(nodeList, width, height);
	}

	public void updateLayout() {
		double radius = Math.min(width, height) / 2.0 - 10;
		for (int i = 0; i < nodeList.size(); i++) {
			DefaultDrawableNode node = (DefaultDrawableNode) nodeList.get(i);
			double angle = 2 * Math.PI * i / nodeList.size();
			node.setX(width / 2.0 + radius * Math.cos(angle));
			node.setY(height / 2.0 + radius * Math.sin(angle));
		}
	}
}
