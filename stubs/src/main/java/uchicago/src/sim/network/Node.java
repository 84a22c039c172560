/*
 * Stand-in for RePast 3 (not the toolkit itself): a node of a network, linked by directed edges.
 */
package uchicago.src.sim.network;

import java.util.ArrayList;

public interface Node {

	ArrayList getOutEdges();

	void addOutEdge(Edge edge);

	void addInEdge(Edge edge);

	boolean hasEdgeTo(Node node);

	/** The nodes that this node's out-edges lead to. */
	ArrayList getOutNodes();
}
