package nl.fendefen.bdk.rugam.test;

import nl.fendefen.bdk.rugam.Agent;
import nl.fendefen.bdk.rugam.Model;

/**
 * Test Class for the Agent class
 *
 *
 */
public class AgentTest {

    Agent agent;

    public AgentTest() {
    }

    /**
     * Gives the fixture a fresh Agent initialised with a new Model.
     */
    public void setup() {
        this.agent = new Agent();
        this.agent.init(new Model(), 0);
    }

    public void teardown() {
        agent = null;
    }
}
