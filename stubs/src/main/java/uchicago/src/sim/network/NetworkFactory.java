/*
 * Stand-in for RePast 3 (not the toolkit itself): network generators drawing from Random. A link is
 * an edge each way.
 */
package uchicago.src.sim.network;

import java.util.ArrayList;
import java.util.List;

import uchicago.src.sim.util.Random;

public class NetworkFactory {

	/**
	 * A ring where each node links to connectRadius neighbours on each side; each link is rewired
	 * with probability rewireProb to a node drawn at random, unless that is the node itself or
	 * already linked.
	 */
	public static List createWattsStrogatzNetwork(int size, int connectRadius, double rewireProb, Class node, Class edge) {
		List nodes = createNodes(size, node);
		for (int i = 0; i < size; i++) {
			for (int k = 1; k <= connectRadius; k++) {
				int j = (i + k) % size;
				if (Random.uniform.nextDoubleFromTo(0, 1) < rewireProb) {
					int other = Random.uniform.nextIntFromTo(0, size - 1);
					if (other != i && !((Node) nodes.get(i)).hasEdgeTo((Node) nodes.get(other))) {
						j = other;
					}
				}
				link(nodes, i, j, edge);
			}
		}
		return nodes;
	}

	/**
	 * A cols x rows grid, row by row, linking each node to the nodes within connectRadius along its
	 * row and its column, wrapping at the edges when wrapAround.
	 */
	public static List createSquareLatticeNetwork(int cols, int rows, boolean wrapAround, int connectRadius, Class node, Class edge) {
		List nodes = createNodes(cols * rows, node);
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < cols; x++) {
				for (int d = 1; d <= connectRadius; d++) {
					if (x + d < cols || wrapAround) {
						link(nodes, y * cols + x, y * cols + (x + d) % cols, edge);
					}
					if (y + d < rows || wrapAround) {
						link(nodes, y * cols + x, (y + d) % rows * cols + x, edge);
					}
				}
			}
		}
		return nodes;
	}

	/**
	 * Each pair of nodes is linked with probability density: both ways when symmetric, else each
	 * direction on its own draw. A node links to itself only when allowLoops.
	 */
	public static List createRandomDensityNetwork(int size, double density, boolean allowLoops, boolean symmetric, Class node, Class edge) {
		List nodes = createNodes(size, node);
		for (int i = 0; i < size; i++) {
			for (int j = symmetric ? i : 0; j < size; j++) {
				if ((i != j || allowLoops) && Random.uniform.nextDoubleFromTo(0, 1) < density) {
					Node from = (Node) nodes.get(i);
					Node to = (Node) nodes.get(j);
					addEdge(from, to, edge);
					if (symmetric && i != j) {
						addEdge(to, from, edge);
					}
				}
			}
		}
		return nodes;
	}

	private static List createNodes(int size, Class node) {
		List nodes = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			nodes.add(newInstance(node));
		}
		return nodes;
	}

	/** Links nodes i and j both ways, unless i is j or they are linked already. */
	private static void link(List nodes, int i, int j, Class edge) {
		Node a = (Node) nodes.get(i);
		Node b = (Node) nodes.get(j);
		if (i != j && !a.hasEdgeTo(b)) {
			addEdge(a, b, edge);
			addEdge(b, a, edge);
		}
	}

	private static void addEdge(Node from, Node to, Class edgeClass) {
		Edge edge = (Edge) newInstance(edgeClass);
		edge.setFrom(from);
		edge.setTo(to);
		from.addOutEdge(edge);
		to.addInEdge(edge);
	}

	private static Object newInstance(Class type) {
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create " + type, e);
		}
	}
}
