/*
 * Tests Agent behaviour in two ways: single traders stepped by hand against the shared Market
 * instance, and whole simulations built with the Windows helpers setUp, prices and agents. The
 * trade helper drives one trader through the step methods in order and reads the prices after
 * resolveOrders.
 */
package nl.fendefen.bdk.rugam.test;

import static nl.fendefen.bdk.rugam.test.Windows.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import nl.fendefen.bdk.rugam.Agent;
import nl.fendefen.bdk.rugam.Model;
import nl.fendefen.bdk.rugam.market.Market;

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
    @Before
    public void setup() {
        this.agent = new Agent();
        this.agent.init(new Model(), 0);
    }

    @After
    public void teardown() {
        agent = null;
        closeAll();
    }

    /**
     * Builds a Smallworld model, lets the caller change one setting, then returns what prices
     * yields for it, so two runs differ only in that setting.
     */
    private static double[] run(Consumer<Model> setting) {
        Model model = new Model();
        model.setNetworkType("Smallworld");
        setting.accept(model);
        return prices(setUp(model, 11, 100), 30);
    }

    @Test
    public void eachBehaviourSettingChangesThePrices() {
        double[] prices = run(model -> { });
        assertFalse(Arrays.equals(prices, run(model -> model.setUpdateConfidence(false))));
        assertFalse(Arrays.equals(prices, run(model -> model.setWeighFriends(false))));
        assertFalse(Arrays.equals(prices, run(model -> model.setWeighFriendsWithLinks(1))));
        assertFalse(Arrays.equals(prices, run(model -> model.setLossAversionType("Kahneman/Tversky"))));
    }

    @Test
    public void deadAgentIsReplacedOnlyWhenSetTo() {
        // Under the default dead-agent setting, an agent left with no cash is not refilled.
        agent.setCash(0);
        agent.stepDataUpdate();
        assertEquals(0, agent.getCash(), 0);

        Model model = new Model();
        model.setNumStocks(1);
        Market.getInstance().init(1, 10.0);
        Agent trader = new Agent();
        trader.init(model, 7);
        // With replacement on, zero cash alone leaves the trader as it is; only once its stock 0
        // holding is also zero is it replaced.
        model.setDeadAgents("Replace with new");
        trader.setCash(0);
        trader.stepDataUpdate();
        assertEquals(0, trader.getCash(), 0);

        trader.setOwnedStock(0, 0);
        trader.stepDataUpdate();
        // The replacement keeps ID 7 and starts afresh: 100 cash plus 10 shares at price 10 gives
        // initial wealth 100 + 10 × 10 = 200.
        assertEquals(7, trader.getID());
        assertEquals(100, trader.getCash(), 0);
        assertEquals(10, trader.getOwnedStock(0));
        assertEquals(200, trader.getInitialWealth(), 0);
    }

    @Test
    public void confidenceStaysWithinZeroAndOne() {
        Model model = new Model();
        // With normally drawn confidence, means of 3 and -3 lie outside the range and come back
        // clamped to 1 and 0.
        model.setUniformConfidence(false);
        model.setConfidenceMean(3);
        agent.init(model, 1);
        assertEquals(1, agent.getConfidence(), 0);
        model.setConfidenceMean(-3);
        agent.init(model, 1);
        assertEquals(0, agent.getConfidence(), 0);

        model = new Model();
        // A full default run must also leave every trader's confidence in range.
        prices(setUp(model, 2, 100), 200);
        for (Object trader : agents(model)) {
            double confidence = ((Agent) trader).getConfidence();
            assertTrue(confidence >= 0 && confidence <= 1);
        }
    }

    /** A lone trader whose news is +10 % on stock 0 and -8 % on stock 1 trades one tick. */
    private static double[] trade(String lossAversionType, double cash) {
        Model model = new Model();
        model.setNumStocks(2);
        model.setLossAversionType(lossAversionType);
        ArrayList stocks = new ArrayList();
        // Each row sets its first two fields equal, so under the true flag the news level has a
        // single value.
        stocks.add(new String[] { "0.1", "0.1", "0", "0", "10", "true" });
        stocks.add(new String[] { "-0.08", "-0.08", "0", "0", "10", "true" });
        Market market = Market.getInstance();
        market.init(2, stocks);
        Agent trader = new Agent();
        trader.init(model, 1);
        trader.setCash(cash);
        // The order is data update, own expectations, friends' expectations, then trading.
        trader.stepDataUpdate();
        trader.stepOwnExpectations();
        trader.stepFriendsExpectations();
        trader.stepTrading();
        market.resolveOrders();
        return new double[] { market.getCurrentPrice(0), market.getCurrentPrice(1) };
    }

    @Test
    public void tradingFollowsTheWeighedExpectedChange() {
        // Under Linear only the rise moves a price, stock 0 to 10 × 1.1 = 11; under
        // Kahneman/Tversky only the fall does, stock 1 to 10 × 0.92 = 9.2; with no cash neither
        // price moves.
        assertArrayEquals(new double[] { 11, 10 }, trade("Linear", 100), 1e-9);
        assertArrayEquals(new double[] { 10, 9.2 }, trade("Kahneman/Tversky", 100), 1e-9);
        assertArrayEquals(new double[] { 10, 10 }, trade("Linear", 0), 0);
    }
}
