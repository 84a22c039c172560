package nl.fendefen.bdk.rugam.network;

import java.util.ArrayList;

import uchicago.src.sim.network.Edge;
import uchicago.src.sim.network.Node;
import uchicago.src.sim.util.RepastException;
import uchicago.src.sim.util.SimUtilities;

/**
 * Grows a network in which each node may link to at most a fraction _limit of the others. The
 * first three nodes form a triangle, and each later node attaches to one earlier node chosen in
 * proportion to degree. A second pass then adds _numContacts links per node by the same weighted
 * draw.
 */
public class ScaleFreeNet {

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
    int _numContacts = -1;

    /**
     * Maximum fraction of nodes a node may be connected to.
     */
    double _limit;

    /**
     * The number of columns the lattice will contain.
     *
     */
    int nCols = -1;
    /**
     * The number of rows the lattice will contain.
     *
     */
    int nRows = -1;

    /**
     * Creates a new ScaleFreeNet and initializes it in the process.
     *
     * @param size The size of the network.
     * @param node The network should of node as specified.
     * @param edge The connections between nodes should be of edge as spcified.
     */
    public ScaleFreeNet(int size,int numContacts,double limit,Class node, Class edge){
        _nodeClass = node;
        _edgeClass = edge;
       _size = size;
       _numContacts = numContacts;
        _limit = limit;
    }

    /**
     * Creates an scale free network by using the information contained
     * in the variables.
     *
     * @return list of nodes.
     */
    public ArrayList createScaleFreeNet() throws IllegalAccessException, InstantiationException {
        //Not enough information supplied to make the network.
        if(_nodeClass == null || _edgeClass == null){
            String error = "Unable to construct lattice: nodeClass or edgeClass was not set.";
            RepastException exception = new RepastException(error);
            SimUtilities.showError(error, exception);
        }

        //The information supplied was invalid.
        if(_size < 0){
            String error = "Unable to construct lattice: dimensions out of range";
            RepastException exception = new RepastException(error);
            SimUtilities.showError(error, exception);
        }

        //Holds the nodes that are a part of this network.
        ArrayList nodeList = new ArrayList(_size);

        //Create size amount of nodes.
        for(int i =0; i < _size; i++)
            nodeList.add((Node)_nodeClass.newInstance());

        //Helper rows
        int counter[] = new int[_size];
        int activation[] = new int[_size];
        int total_links = 0;

        // Maximum percentage of contacts per agent
        double limitContacts = _limit;

        // The triangle seeds non-zero degrees so the first weighted draw has links to pick from.
        // _size must be at least 3, or get(2) fails.
        Node aNode = (Node)nodeList.get(0);
        Node bNode = (Node)nodeList.get(1);
        Node cNode = (Node)nodeList.get(2);
        connect(aNode, bNode);
        connect(aNode, cNode);
        connect(bNode, cNode);


        //for every agent (skipping first 3)
        for(int i = 3; i < _size; i++){
            Node iNode  = (Node)nodeList.get(i);
            int j=0;
            //reset: every agent is activated for connecting
            for(j=0; j<_size; j++){
                activation[j]=1;
            }
            //search for nodes that have reached the limit of contacts
            for(j=0; j<_size; j++){
                Node jNode = (Node)nodeList.get(j);
                double perc_contacts = 0;
                int k = 0;
                total_links = 0;
                for(k=0; k<_size; k++){
                    Node kNode = (Node)nodeList.get(k);
                    if(jNode.hasEdgeTo(kNode)){
                        total_links++;
                    }
                }
                //if agent j has reached its limit, do not activate for connecting again
                perc_contacts = (double)total_links/(_size-1);
                if(perc_contacts>=limitContacts){
                    activation[j] = 0;
                }
            }

            for(j=0; j<_size; j++){
                counter[j] = 0;
            }
            //get cumulative number of links of nodes that are not yet connected to node i
            total_links = 0;
            for(j=0; j<i; j++){
                Node jNode = (Node)nodeList.get(j);
                if(iNode.hasEdgeTo(jNode)==false && activation[j] == 1){
                    int k = 0;
                    for(k=0; k<_size; k++){
                        Node kNode = (Node)nodeList.get(k);
                        if(jNode.hasEdgeTo(kNode)){
                            total_links++;
                        }
                    }
                    counter[j] = total_links;
                }
                counter[j] = total_links;
            }
            //no earlier node can take a link, so node i gets none in this pass
            if (total_links == 0) continue;
            //generate a random number within the total number of connections in the network,
            // to decide which firm/node to connect to
            int fate = (int)(Math.random()*total_links);
            //if the random number is equal to the counter, the firm is chosen for connecting
            int k=0;
            for(k=0; counter[k]<fate+1; k++){}
            Node kNode = (Node)nodeList.get(k);
            connect(iNode, kNode);
        }
        //now connect all other agents that have not reached the maximum number of connections
        for(int i=0; i<_size; i++){
            Node iNode  = (Node)nodeList.get(i);
            for(int l = 0; l < _numContacts; l++) {
                int j = 0;
                //reset: every agent is activated for connecting
                for (j = 0; j < _size; j++) {
                    activation[j] = 1;
                }
                //search for nodes that have reached the limit of contacts
                for (j = 0; j < _size; j++) {
                    Node jNode = (Node)nodeList.get(j);
                    double perc_contacts = 0;
                    int k = 0;
                    total_links = 0;
                    for (k = 0; k < _size; k++) {
                        Node kNode = (Node)nodeList.get(k);
                        if (jNode.hasEdgeTo(kNode)) {
                            total_links++;
                        }
                    }
                    //if agent j has reached its limit, do not activate for connecting again
                    perc_contacts = (double) total_links / (_size - 1);
                    if (perc_contacts >= limitContacts) {
                        activation[j] = 0;
                    }
                }

                total_links = 0;
                for (j = 0; j < _size; j++) {
                    counter[j] = 0;
                }
                for (j = 0; j < _size; j++) {
                    Node jNode = (Node)nodeList.get(j);
                    if (j != i && iNode.hasEdgeTo(jNode) == false && activation[j] == 1) {
                        int k = 0;
                        for (k = 0; k < _size; k++) {
                            Node kNode = (Node)nodeList.get(k);
                            if (jNode.hasEdgeTo(kNode)) {
                                total_links++;
                            }
                        }
                        counter[j] = total_links;
                    }else {
                        counter[j] = total_links;
                    }
                }
                //no node can take a link from node i
                if (total_links == 0) continue;
                int fate = (int)(Math.random() * total_links);
                //if the random number is equal to the counter, the firm is chosen for connecting
                int k = 0;
                for (k = 0; counter[k] < fate + 1; k++) {
                }
                Node kNode = (Node)nodeList.get(k);
                connect(iNode, kNode);
            }
        }
        return nodeList;
    }

    /**
     * Connects two nodes to each other.
     * @param node1
     * @param node2
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    private void connect(Node node1, Node node2) throws IllegalAccessException, InstantiationException {
        // Each link is stored as two directed edges, one each way, so hasEdgeTo holds from both
        // ends.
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
