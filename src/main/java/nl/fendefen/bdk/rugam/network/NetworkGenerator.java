package nl.fendefen.bdk.rugam.network;

import java.util.List;

import uchicago.src.sim.network.NetworkFactory;
import uchicago.src.sim.util.SimUtilities;

/**
 * Static entry points that return node lists. The first three pass their arguments unchanged to
 * Repast's NetworkFactory; the last two use the local generators.
 */
public class NetworkGenerator {

    /**
     * Private constructor to prevent instantiation.
     */
   private NetworkGenerator(){}


    /**
     * Creates a small world network (Watts-Strogatz).
     *
     * @param size Number of nodes in the network.
     * @param connectRadius Number of nearest neighbours a node is connected to.
     * @param rewireProb Probability that an edge will be rewired.  Must be between 0 and 1
     * @param node The network will be filled with node as specified.
     * @param edge The connections between nodes should be of edge type as specified.
     *
     * @return List of nodes for the given network.
     */
    public static List createSmallWorldNetwork(int size, int connectRadius, double rewireProb, Class node, Class edge){
        return NetworkFactory.createWattsStrogatzNetwork(size, connectRadius, rewireProb, node, edge);
    }

    /**
     * Creates a lattice of nodes. You can specify if it is ment to wrap around or not.
     *
     * @param cols Number of columns for the squarelattice.
     * @param rows Number of rows for the squarelattice.
     * @param wrapAround Should the lattice wraparound?
     * @param connectRadius Within what radius should the nodes be connected?
     * @param node The network will be filled with node as specified.
     * @param edge The connections between nodes should be of edge type as specified.
     *
     * @return List of nodes representing the lattice.
     */
    public static List createSquareLatticeNetwork(int cols, int rows, boolean wrapAround,int connectRadius, Class node, Class edge){
        return NetworkFactory.createSquareLatticeNetwork(cols, rows, wrapAround, connectRadius, node, edge);
    }

    /**
     * Creates a list of nodes representing a network with some density.
     *
     * @param size The number of nodes the network will contain.
     * @param density Density to use when creating the network. Must be between 0 and 1 inclusive.
     * @param allowLoops Whether or not a loop (connection from the node to itself) between nodes are allowed.
     * @param isSymmetic If true if the the network will be symmetric. The edges will be undirected.
     *
     * @return A list containing the nodes representing the network.
     */
    public static List createRandomNetwork(int size, double density, boolean allowLoops, boolean isSymmetic, Class node, Class edge){
        return NetworkFactory.createRandomDensityNetwork(size, density, allowLoops, isSymmetic, node, edge);
    }

    /**
     * Creates an scale-free newtork, where p(k) ~ k^-y
     *
     * @param size The size of the network
     * @param numContacts The number of contacts each agent can make with eacht other agent in the network
     * @param limit A percentage limit of agents each agent has to be connected to. If that percentage is reached,
     * the specific agent can no longer receive new contacts through their connections.
     *
     * @return A list containing the nodes representing the scale free network.
     */
    public static List createScaleFreeNetwork(int size,int numContacts, double limit, Class node, Class edge){
        ScaleFreeNet net = new ScaleFreeNet(size, numContacts, limit, node, edge);
        List list = null;

        // Reflection failures while creating node or edge instances are shown and then end the
        // process through System.exit(0). The method therefore returns only after generation
        // completes.
        try {
            list = net.createScaleFreeNet();
        } catch (IllegalAccessException e) {
            SimUtilities.showError("Error creating ScaleFreeNet", e);
            System.exit(0);
        } catch (InstantiationException e) {
            SimUtilities.showError("Error creating ScaleFreeNet", e);
            System.exit(0);
        }

        return list;
    }

    /**
     * Creates a Barabasi-Albert network: numInitialNodes fully connected seed nodes, then every
     * remaining node is linked to numContacts existing nodes. numContacts must not exceed
     * numInitialNodes.
     */
    public static List createBarabasiAlbertNetwork(int size,int numContacts,int numInitialNodes,Class node, Class edge){
        BarabasiAlbertNet net = new BarabasiAlbertNet(size, numContacts, numInitialNodes, node, edge);
        List list = null;

        // Same handling as the scale-free case: a failed instantiation is shown and the process
        // exits rather than returning.
        try{
            list = net.createBarabasiAlbertNet();
        } catch(IllegalAccessException e){
            SimUtilities.showError("Error creating ScaleFreeNet", e);
            System.exit(0);
        } catch (InstantiationException e) {
            SimUtilities.showError("Error creating ScaleFreeNet", e);
            System.exit(0);
        }

        return list;
    }
}
