/*
 * Stand-in for RePast 3 (not the toolkit itself): a directed edge between two nodes.
 */
package uchicago.src.sim.network;

public interface Edge {

	void setFrom(Node node);

	void setTo(Node node);

	Node getTo();
}
