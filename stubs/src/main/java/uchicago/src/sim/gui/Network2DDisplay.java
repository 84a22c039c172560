/*
 * Stand-in for RePast 3 (a plain stand-in for its renderer, not the toolkit itself): draws the
 * layout's nodes as dots at their x and y and their out-edges as lines.
 */
package uchicago.src.sim.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.List;

import uchicago.src.sim.network.DefaultDrawableNode;
import uchicago.src.sim.network.Edge;

public class Network2DDisplay {

	private final AbstractGraphLayout layout;

	public Network2DDisplay(AbstractGraphLayout layout) {
		this.layout = layout;
	}

	public Dimension getSize() {
		return new Dimension(layout.getWidth(), layout.getHeight());
	}

	public void drawDisplay(Graphics g) {
		List nodes = layout.getNodeList();
		g.setColor(Color.gray);
		for (Object node : nodes) {
			DefaultDrawableNode from = (DefaultDrawableNode) node;
			for (Object edge : from.getOutEdges()) {
				DefaultDrawableNode to = (DefaultDrawableNode) ((Edge) edge).getTo();
				g.drawLine((int) from.getX(), (int) from.getY(), (int) to.getX(), (int) to.getY());
			}
		}
		g.setColor(Color.red);
		for (Object node : nodes) {
			DefaultDrawableNode dot = (DefaultDrawableNode) node;
			g.fillOval((int) dot.getX() - 3, (int) dot.getY() - 3, 7, 7);
		}
	}
}
