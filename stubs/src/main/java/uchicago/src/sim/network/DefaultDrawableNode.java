/*
 * Stand-in for RePast 3 (not the toolkit itself): a node that keeps its edges and, for the
 * displays, its place x, y.
 */
package uchicago.src.sim.network;

import java.util.ArrayList;

public class DefaultDrawableNode implements Node {

	private final ArrayList outEdges = new ArrayList();
	private final ArrayList inEdges = new ArrayList();
	private double x;
	private double y;

	public ArrayList getOutEdges() {
		return outEdges;
	}

	public void addOutEdge(Edge edge) {
		outEdges.add(edge);
	}

	public void addInEdge(Edge edge) {
		inEdges.add(edge);
	}

	public boolean hasEdgeTo(Node node) {
		for (int i = 0; i < outEdges.size(); i++) {
			if (((Edge) outEdges.get(i)).getTo() == node) {
				return true;
			}
		}
		return false;
	}

	public ArrayList getOutNodes() {
		ArrayList nodes = new ArrayList(outEdges.size());
		for (int i = 0; i < outEdges.size(); i++) {
			nodes.add(((Edge) outEdges.get(i)).getTo());
		}
		return nodes;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
