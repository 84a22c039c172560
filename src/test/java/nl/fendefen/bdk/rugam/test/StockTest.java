package nl.fendefen.bdk.rugam.test;

/**
 * Test Class for the Stock class
 *
 * 
 */
public class StockTest {
}
