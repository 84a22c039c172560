/*
 * Checks the social networks: every network type through a full model setup with a few ticks, and
 * the generators of NetworkGenerator called directly with small sizes whose edge counts can be
 * worked out by hand. Links are counted as directed edges, two for each friendship, by a helper
 * that also asserts each link has an edge back, no self-link and no duplicate.
 */
package nl.fendefen.bdk.rugam.test;

import static nl.fendefen.bdk.rugam.test.Windows.*;
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import nl.fendefen.bdk.rugam.Agent;
import nl.fendefen.bdk.rugam.Connection;
import nl.fendefen.bdk.rugam.Model;
import nl.fendefen.bdk.rugam.network.NetworkGenerator;
import uchicago.src.sim.engine.Controller;
import uchicago.src.sim.network.Node;
import uchicago.src.sim.util.Random;

/**
 * The network types the model builds.
 */
public class NetworkTest {

	@Before
	public void setup() {
		// Tests that call NetworkGenerator without a model setup need the uniform distribution
		// created first; doing it before each test gives every test a new one.
		Random.createUniform();
	}

	@After
	public void teardown() {
		closeAll();
	}

	/** Every link is an edge each way, between two nodes, once; gives the number of edges. */
	private static int edges(List nodes) {
		// A friendship counts twice, once from each end, so the result is twice the number of
		// links.
		int edges = 0;
		for (Object node : nodes) {
			List friends = ((Node) node).getOutNodes();
			assertEquals(friends.size(), new HashSet(friends).size());
			for (Object friend : friends) {
				assertNotSame(node, friend);
				assertTrue(((Node) friend).hasEdgeTo((Node) node));
				edges++;
			}
		}
		return edges;
	}

	@Test
	public void eachNetworkTypeLinksItsAgents() {
		for (String type : new String[] { "Smallworld", "BarabasiAlbert", "Lattice", "Torus", "Random", "Scalefree" }) {
			Model model = new Model();
			model.setNetworkType(type);
			Controller controller = setUp(model, 3, 100);
			List agents = agents(model);
			assertEquals(type, 100, agents.size());
			// More than 100 directed edges, i.e. more than 50 links among the 100 agents, for
			// every type; two ticks must then run.
			assertTrue(type, edges(agents) > 100);
			prices(controller, 2);
			assertEquals(type, 2, model.getTickCount(), 0);
		}
	}

	@Test
	public void spareLatticeNodesAreNoFriends() {
		// Ten agents may not fill a lattice; three ticks must still run with the net-wealth plot
		// on, and Agent skips any friend that was never initialised.
		Model model = new Model();
		model.setNetworkType("Lattice");
		model.setShowNetWealthPlot(true);
		Controller controller = setUp(model, 3, 10);
		assertEquals(10, agents(model).size());
		prices(controller, 3);
		assertEquals(3, model.getTickCount(), 0);
	}

	@Test
	public void fewScalefreeAgentsLinkOnlyEligibleNodes() {
		Model model = new Model();
		model.setNetworkType("Scalefree");
		Controller controller = setUp(model, 3, 10);
		// Six directed edges, so three links among the ten agents.
		assertEquals(6, edges(agents(model)));
		prices(controller, 3);
		assertEquals(3, model.getTickCount(), 0);
	}

	@Test
	public void latticeLinksRowsAndColumnsAndTheTorusWraps() {
		// Four nodes per row and three rows: corner 0 has 2 links, edge node 1 has 3, inner node 5
		// has 4, and 1 and 5 are in the same column. Links are 3 per row times 3 rows plus 4
		// columns times 2, so 17, or 34 edges.
		List lattice = NetworkGenerator.createSquareLatticeNetwork(4, 3, false, 1, Agent.class, Connection.class);
		assertEquals(12, lattice.size());
		assertEquals(2, ((Node) lattice.get(0)).getOutEdges().size());
		assertEquals(3, ((Node) lattice.get(1)).getOutEdges().size());
		assertEquals(4, ((Node) lattice.get(5)).getOutEdges().size());
		assertTrue(((Node) lattice.get(1)).hasEdgeTo((Node) lattice.get(5)));
		assertEquals(2 * (3 * 3 + 4 * 2), edges(lattice));

		// On the torus the rows and columns wrap, so every node has 4 links: node 0 reaches 3, the
		// end of its row, and 8, the end of its column.
		List torus = NetworkGenerator.createSquareLatticeNetwork(4, 3, true, 1, Agent.class, Connection.class);
		for (Object node : torus) {
			assertEquals(4, ((Node) node).getOutEdges().size());
		}
		assertTrue(((Node) torus.get(0)).hasEdgeTo((Node) torus.get(3)));
		assertTrue(((Node) torus.get(0)).hasEdgeTo((Node) torus.get(8)));
	}

	@Test
	public void smallWorldIsARingUntilRewired() {
		// With rewiring probability 0 the ring keeps 2 neighbours on each side, 4 links per node,
		// including node i + 2.
		List ring = NetworkGenerator.createSmallWorldNetwork(10, 2, 0, Agent.class, Connection.class);
		for (int i = 0; i < 10; i++) {
			Node node = (Node) ring.get(i);
			assertEquals(4, node.getOutEdges().size());
			assertTrue(node.hasEdgeTo((Node) ring.get((i + 2) % 10)));
		}
		// With rewiring probability 1 the test expects fewer than half of the 50 ring neighbours
		// to stay linked.
		List rewired = NetworkGenerator.createSmallWorldNetwork(50, 2, 1, Agent.class, Connection.class);
		int ringLinks = 0;
		for (int i = 0; i < 50; i++) {
			ringLinks += ((Node) rewired.get(i)).hasEdgeTo((Node) rewired.get((i + 1) % 50)) ? 1 : 0;
		}
		assertTrue(ringLinks < 25);
	}

	@Test
	public void randomNetworkDrawsEachPairByDensity() {
		// Density 1 without self-loops links every pair: 6 × 5 = 30 edges. Density 0 gives none.
		List full = NetworkGenerator.createRandomNetwork(6, 1, false, true, Agent.class, Connection.class);
		assertEquals(30, edges(full));
		assertFalse(((Node) full.get(0)).hasEdgeTo((Node) full.get(0)));
		assertEquals(0, edges(NetworkGenerator.createRandomNetwork(6, 0, false, true, Agent.class, Connection.class)));
		// With self-loops allowed, a node links to itself; edges() is not used here, as it rejects
		// such links.
		List loops = NetworkGenerator.createRandomNetwork(3, 1, true, true, Agent.class, Connection.class);
		assertTrue(((Node) loops.get(1)).hasEdgeTo((Node) loops.get(1)));
	}

	@Test
	public void barabasiAlbertAddsItsContactsPerNode() {
		// The test expects 3 links among the 3 starting nodes plus 3 for each of the 47 added: 2 ×
		// (3 + 141) = 288 edges.
		List nodes = NetworkGenerator.createBarabasiAlbertNetwork(50, 3, 3, Agent.class, Connection.class);
		assertEquals(50, nodes.size());
		assertEquals(2 * (3 + 47 * 3), edges(nodes));
	}
}
