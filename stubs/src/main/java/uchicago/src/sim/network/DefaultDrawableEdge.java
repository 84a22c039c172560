/*
 * Stand-in for RePast 3 (not the toolkit itself).
 */
package uchicago.src.sim.network;

public class DefaultDrawableEdge implements Edge {

	private Node from;
	private Node to;

	public void setFrom(Node node) {
		from = node;
	}

	public void setTo(Node node) {
		to = node;
	}

	public Node getTo() {
		return to;
	}
}
