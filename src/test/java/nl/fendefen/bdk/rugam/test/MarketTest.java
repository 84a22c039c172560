package nl.fendefen.bdk.rugam.test;

/**
 * Test Class for the Market class
 *
 *
 */

public class MarketTest {

    /**
     * The class has no fields, so construction sets nothing up.
     */
    public MarketTest() {

    }
}
