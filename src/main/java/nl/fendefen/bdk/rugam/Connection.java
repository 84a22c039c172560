package nl.fendefen.bdk.rugam;

import uchicago.src.sim.network.DefaultDrawableEdge;

/**
 * A directed link between two agents of the network; a friendship is one each way.
 */
public class Connection extends DefaultDrawableEdge {
}
