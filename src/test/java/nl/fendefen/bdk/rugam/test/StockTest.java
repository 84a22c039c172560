/*
 * Checks Stock's price history and how its string constructor reads news settings.
 */
package nl.fendefen.bdk.rugam.test;

import static org.junit.Assert.*;

import org.junit.Test;

import nl.fendefen.bdk.rugam.market.Stock;

/**
 * Test Class for the Stock class
 *
 * 
 */
public class StockTest {

    @Test
    public void historyIsNewestFirst() {
        Stock stock = new Stock(10);
        stock.setNewPrice(11);
        stock.setNewPrice(12);
        assertEquals(12, stock.getCurrentPrice(), 0);
        assertArrayEquals(new double[] { 11, 10 }, stock.getPastPrices(2), 0);
        // Only two earlier prices exist, so asking for three gives null.
        assertNull(stock.getPastPrices(3));
    }

    @Test
    public void newsLevelsAreMinMaxOrMeanStdDevByTheFlag() {
        // With the flag true the second field is the max and the std dev is 0; with false it
        // becomes the std dev.
        Stock uniform = new Stock("-0.2", "0.3", "1", "4", "10", "true");
        assertEquals(0.3, uniform.getNoiseLevelMax(), 0);
        assertEquals(0, uniform.getNoiseLevelStdDev(), 0);
        Stock normal = new Stock("-0.2", "0.3", "1", "4", "10", "false");
        assertEquals(0.3, normal.getNoiseLevelStdDev(), 0);
        assertEquals(4, normal.getNoiseFreqMax());
    }
}
