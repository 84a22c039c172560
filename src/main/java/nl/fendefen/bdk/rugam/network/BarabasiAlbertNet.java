package nl.fendefen.bdk.rugam.network;

import java.util.ArrayList;

import uchicago.src.sim.network.Edge;
import uchicago.src.sim.network.Node;
import uchicago.src.sim.util.Random;
import uchicago.src.sim.util.RepastException;
import uchicago.src.sim.util.SimUtilities;

/**
 * Builds a preferential-attachment network: a fully connected seed of _numInitialNodes nodes, then
 * every later node links to _numContacts nodes already in the list.
 */
public class BarabasiAlbertNet {

    /**
     * The class the network nodes will be instances of.
     */
    Class _nodeClass;

    /**
     * The class the edges between nodes will be instances of.
     */
    Class _edgeClass;

    /**
     * Determines how big the network will be if constructed.
     */
    int _size;



    /**
     * Determines the number of contacts per node.
     */
    int _numContacts;

    /**
     * The of initial number of nodes in a network
     */
    int _numInitialNodes;

    /**
     * Creates a new BarabasiAlbertNet and initializes it in the process.
     *
     * @param size The size of the network.
     * @param numContacts The number of contacts each agent can make.
     * @param numInitialNodes The initial number of nodes
     * @param node The network should of node as specified.
     * @param edge The connections between nodes should be of edge as spcified.
     */
    public BarabasiAlbertNet(int size,int numContacts,int numInitialNodes,Class node, Class edge){
        _nodeClass = node;
        _edgeClass = edge;
        _size = size;
        _numContacts = numContacts;
        _numInitialNodes = numInitialNodes;
    }

    /**
     * Creates an scale free network by using the information contained
     * in the variables.
     *
     * @return list of nodes.
     */
    public ArrayList createBarabasiAlbertNet() throws IllegalAccessException, InstantiationException {
        //Not enough information supplied to make the network.
        if(_nodeClass == null || _edgeClass == null){
            String error = "Unable to construct Barabasi-Albert net: nodeClass or edgeClass was not set.";
            RepastException exception = new RepastException(error);
            SimUtilities.showError(error, exception);
        }

        //Make sure number of edges added per node isn't greater than
        //number of initial nodes
        if(_numContacts > _numInitialNodes){
            String error = "Unable to construct Barabasi-Albert network: number of edges must be equal to or smaller than the number of initial nodes";
            RepastException exception = new RepastException(error);
            SimUtilities.showError(error,exception);
        }

        //Holds the nodes that are a part of this network.
        double numConnections = 0;
        ArrayList nodeList = new ArrayList(_size);

        //Create all initial nodes and fully connect them.
        for(int i = 0; i < _numInitialNodes; i++) {
            // newInstance needs an accessible no-argument constructor; if it fails,
            // IllegalAccessException or InstantiationException propagates to the caller.
            Node aNode  = (Node)_nodeClass.newInstance();
            nodeList.add(aNode);

            //fully connect newly added nodes
            for(int j = 0; j < i; j++){
                Node bNode = (Node)nodeList.get(j);
                connect(aNode, bNode);
                // numConnections counts undirected links. A seed of n nodes gives n(n-1)/2, so 4
                // nodes give 6.
                numConnections++;
            }
        }


        //Create size-numInitialNodes amount of nodes and connect them to the initial graph
        //based on the barabasi-albert algorithm
        for(int i = _numInitialNodes; i < _size; i++){
            nodeList.add((Node)_nodeClass.newInstance());
            Node iNode = (Node)nodeList.get(i);

            int j = 0;
            while(j < _numContacts){
                //Randomly pick destination node to connect to
                int chosenNodeID = Random.uniform.nextIntFromTo(0,nodeList.size()-1);

                //Based on it's number of nodes it's connected to
                //Determine it's own attach probability.
                //The higher the number of nodes, the more likely it is
                //it will be chosen
                Node chosenNode = (Node)nodeList.get(chosenNodeID);
                // connect gives each end one out-edge per link, so the out-edge count is the
                // node's degree. A node of degree 3 among 6 links gets 0.5.
                double attach_prob = chosenNode.getOutEdges().size() / numConnections;

                //If a Node other than the current one and not yet linked to it
                //is selected based on it's attach probability, connect it to current node
                if(chosenNode != iNode && !iNode.hasEdgeTo(chosenNode) && !(Random.uniform.nextDoubleFromTo(0,1) > attach_prob)){
                    connect(iNode, chosenNode);
                    numConnections++;
                    j++;
                }
            }
        }
        return nodeList;
    }

    /**
     * Connects two nodes to each other.
     * @param node1 node 1
     * @param node2 node 2
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    private void connect(Node node1, Node node2) throws IllegalAccessException, InstantiationException {
        // Each link is stored as two directed edges, one each way. That keeps in-edge and out-edge
        // counts equal to the degree that the attachment probability reads.
        Edge edge1 = (Edge)_edgeClass.newInstance();
        edge1.setFrom(node1);
        edge1.setTo(node2);
        node1.addOutEdge(edge1);
        node2.addInEdge(edge1);

        Edge edge2 = (Edge)_edgeClass.newInstance();
        edge2.setFrom(node2);
        edge2.setTo(node1);
        node1.addInEdge(edge2);
        node2.addOutEdge(edge2);
    }
}
