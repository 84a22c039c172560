/*
 * Tests order matching in the shared Market on one stock, checking three traders' cash and shares
 * after each order. Crossing orders fill as soon as they are added, at the midpoint of the two
 * limits, and resolveOrders sets the next price from the orders still resting.
 */
package nl.fendefen.bdk.rugam.test;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import nl.fendefen.bdk.rugam.Agent;
import nl.fendefen.bdk.rugam.Model;
import nl.fendefen.bdk.rugam.market.Market;

/**
 * Test Class for the Market class
 *
 *
 */

public class MarketTest {

    private Market market;
    private Agent seller, buyer, other;

    /**
     * Construction sets nothing up; setup does, before each test.
     */
    public MarketTest() {

    }

    /** One stock at 10; each trader has 100 cash and 10 shares. */
    @Before
    public void setup() {
        Model model = new Model();
        model.setNumStocks(1);
        market = Market.getInstance();
        market.init(1, 10.0);
        seller = new Agent();
        seller.init(model, 1);
        buyer = new Agent();
        buyer.init(model, 2);
        other = new Agent();
        other.init(model, 3);
    }

    private static void assertHolds(Agent agent, double cash, int shares) {
        assertEquals(cash, agent.getCash(), 1e-9);
        assertEquals(shares, agent.getOwnedStock(0));
    }

    @Test
    public void ordersMatchAtTheMidpointAndMoveCashAndShares() {
        market.addSellOrder(0, 5, 9, seller);
        market.addBuyOrder(0, 5, 11, buyer);
        // A sell at 9 meets a buy at 11 at 10: 5 shares for 50.
        assertHolds(seller, 150, 5);
        assertHolds(buyer, 50, 15);
    }

    @Test
    public void partOfAnOrderFillsAndTheRestWaits() {
        market.addSellOrder(0, 5, 9, seller);
        market.addBuyOrder(0, 3, 11, buyer);
        market.addBuyOrder(0, 4, 10, other);
        // The buy of 3 fills at 10 for 30; the 2 shares left at 9 meet other's bid at 10 at 9.5
        // for 19, and other's last 2 rest.
        assertHolds(seller, 100 + 30 + 19, 5);
        assertHolds(other, 100 - 19, 12);
        market.addSellOrder(0, 5, 10, buyer);
        // Buyer's sell at 10 meets those 2 resting shares at 10 for 20.
        assertHolds(other, 81 - 20, 14);
        assertHolds(buyer, 70 + 20, 11);
    }

    @Test
    public void buyIsCappedByCashAndSellByShares() {
        buyer.setCash(95);
        market.addBuyOrder(0, 12, 10, buyer);
        market.addSellOrder(0, 20, 10, seller);
        // 95 cash at 10 covers only 9 shares and the seller owns 10, so 9 trade for 90 and 1 share
        // stays offered.
        assertHolds(buyer, 5, 19);
        assertHolds(seller, 190, 1);
        market.addBuyOrder(0, 5, 10, other);
        assertHolds(other, 90, 11);
    }

    @Test
    public void aNewOrderReplacesTheTradersRestingOne() {
        market.addSellOrder(0, 5, 9, seller);
        market.addSellOrder(0, 5, 12, seller);
        market.addBuyOrder(0, 5, 10, buyer);
        // Only the ask at 12 remains, above the bid of 10, so nothing trades.
        assertHolds(buyer, 100, 10);
    }

    @Test
    public void newPriceIsTheAmountWeightedLimitOrTheOldOne() {
        market.addBuyOrder(0, 10, 5, buyer);
        market.addSellOrder(0, 5, 6, seller);
        market.resolveOrders();
        // The limits do not cross, so the new price is (10 × 5 + 5 × 6) / 15 = 80/15; with no
        // orders, the second call keeps it.
        assertEquals(80 / 15.0, market.getCurrentPrice(0), 1e-9);
        market.resolveOrders();
        assertEquals(80 / 15.0, market.getCurrentPrice(0), 1e-9);
        assertArrayEquals(new double[] { 80 / 15.0, 10 }, market.getPastPrices(0, 2), 1e-9);
    }
}
