/*
 * Drives the whole program through its Swing windows: the RePast controller, then the seed, stock
 * and agent-group dialogs that setup opens in turn, and then runs of the model. Each test builds a
 * new Model, clicks and types through the static helpers of Windows, and reads results back from
 * the model, the Market singleton, the agent list and the files under logs. The dialogs must be
 * answered in order (seed, then stocks, then groups), because each one opens only after the
 * previous one is done. Windows are disposed after every test, so the next test's title searches
 * find only its own windows.
 */
package nl.fendefen.bdk.rugam.test;

import static nl.fendefen.bdk.rugam.test.Windows.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import nl.fendefen.bdk.rugam.Agent;
import nl.fendefen.bdk.rugam.Model;
import nl.fendefen.bdk.rugam.market.Market;
import uchicago.src.sim.engine.SimInit;
import uchicago.src.sim.util.Random;

/**
 * The program from its start: the controller, the three setup windows and a run.
 */
public class ModelTest {

	/**
	 * Disposing every window keeps a leftover dialog from a failed test from answering the next
	 * test's await by title.
	 */
	@After
	public void teardown() {
		closeAll();
	}

	/**
	 * Depth-first search through all nested components by getName(); gives null when nothing
	 * carries the name, so callers can assert on it.
	 */
	private static Component named(Window window, String name) {
		for (Component component : all(window, Component.class)) {
			if (name.equals(component.getName())) {
				return component;
			}
		}
		return null;
	}

	@Test
	public void startShowsControllerParametersAndSeedWindow() {
		Model model = new Model();
		// Loading the model opens the controller and also the seed dialog, which is closed at the
		// end of this test.
		new SimInit().loadModel(model, "", false);
		Window controller = await("SimStockExchange");
		for (String name : model.getInitParam()) {
			assertNotNull(name, named(controller, name));
		}
		// Every init parameter must appear as a named control; sixteen of them, and six network
		// types in the combo box, which matches the six types NetworkTest builds.
		assertEquals(16, model.getInitParam().length);
		assertEquals(6, ((JComboBox) named(controller, "NetworkType")).getItemCount());
		assertTrue(named(controller, "DeadAgents") instanceof JComboBox);
		assertTrue(named(controller, "LossAversionType") instanceof JComboBox);
		assertTrue(named(controller, "ShowNoise") instanceof JCheckBox);
		assertTrue(named(controller, "NumTicks") instanceof JTextField);
		Window seedWindow = await("Set seed");
		// Closing the seed dialog through its window-closing event, rather than Done, must leave
		// the controller showing.
		onScreen(() -> seedWindow.dispatchEvent(new WindowEvent(seedWindow, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> !seedWindow.isShowing());
		assertTrue(controller.isShowing());
	}

	@Test
	public void seedWindowTakesOnlyAWholeNumber() {
		new Model().setup();
		Window seedWindow = await("Set seed");
		press(seedWindow, "Help");
		// The seed window's help appears in a message dialog with the same title as the stock
		// dialog's; only its text tells the two apart.
		assertTrue(confirm("New stock added").contains("seed"));

		// A fraction is refused: the error dialog appears, the seed window stays, and the stock
		// window does not open.
		type(seedWindow, 0, "12.5");
		press(seedWindow, "Done");
		confirm("Invalid seed");
		assertTrue(seedWindow.isShowing());
		assertNull(find("Add stocks"));

		type(seedWindow, 0, "4242");
		press(seedWindow, "Done");
		await("Add stocks");
		// A whole number is accepted and becomes the RePast random seed.
		assertEquals(4242, Random.getSeed());
		waitFor(() -> !seedWindow.isShowing());
	}

	@Test
	public void stockWindowHandsItsStocksToTheMarket() {
		Model model = new Model();
		model.setup();
		press(await("Set seed"), "Done");
		Window stocks = await("Add stocks");
		press(stocks, "Help");
		assertTrue(confirm("New stock added").contains("news"));

		// Text fields by index: 0 and 1 are the uniform news range, 6 the start price, read back
		// below as 20.
		type(stocks, 0, "-0.1");
		type(stocks, 1, "0.1");
		type(stocks, 6, "20");
		press(stocks, "Add this stock");
		assertTrue(confirm("New stock added").contains("between -0.1 and 0.1"));
		// The second radio button switches to normal news; fields 2 to 5 then hold mean, std dev
		// and the frequency range, with index 5 read back as its maximum.
		onScreen(() -> all(stocks, JRadioButton.class).get(1).setSelected(true));
		type(stocks, 2, "0.05");
		type(stocks, 3, "0.3");
		type(stocks, 4, "2");
		type(stocks, 5, "5");
		press(stocks, "Add this stock");
		assertTrue(confirm("New stock added").contains("mean of 0.05"));
		press(stocks, "Done");
		await("Add agent groups");

		// The stocks reach the Market singleton and the model's stock count before the group
		// window opens.
		Market market = Market.getInstance();
		assertEquals(2, market.getNumberOfStocks());
		assertEquals(2, model.getNumStocks());
		assertTrue(market.getUniformNoise(0));
		assertEquals(-0.1, market.getNoiseLevelMin(0), 0);
		assertEquals(20, market.getCurrentPrice(0), 0);
		assertFalse(market.getUniformNoise(1));
		assertEquals(0.3, market.getNoiseLevelStdDev(1), 0);
		assertEquals(5, market.getNoiseFreqMax(1));
	}

	@Test
	public void agentWindowGivesEachNodeItsGroupsValues() {
		Model model = new Model();
		model.setup();
		press(await("Set seed"), "Done");
		press(await("Add stocks"), "Done");
		// Pressing Done with no stock added still yields one default stock, with price 10 as
		// asserted below.
		assertTrue(confirm("New stock added").contains("Stock #1"));
		Window groups = await("Add agent groups");
		press(groups, "Help");
		assertTrue(confirm("New stock added").contains("confidence"));

		// Fields 8, 9 and 10 are cash, shares per stock and group size, so this group is three
		// agents with 50 cash and 4 shares.
		type(groups, 8, "50");
		type(groups, 9, "4");
		type(groups, 10, "3");
		press(groups, "Add group");
		assertTrue(confirm("New group of agents added").contains("A group of 3 agents"));
		// Normal confidence with mean 0.9 and std dev 0, so each agent of the second group gets
		// exactly 0.9.
		onScreen(() -> all(groups, JRadioButton.class).get(1).setSelected(true));
		type(groups, 2, "0.9");
		type(groups, 3, "0");
		type(groups, 8, "70");
		type(groups, 10, "2");
		press(groups, "Add group");
		confirm("New group of agents added");
		press(groups, "Done");
		waitFor(() -> !groups.isShowing());

		// IDs run 1 to 5 in the order of the groups: three with 50 cash, then two with 70, all
		// with 4 shares.
		assertEquals(1, Market.getInstance().getNumberOfStocks());
		assertEquals(10, Market.getInstance().getCurrentPrice(0), 0);
		List agents = agents(model);
		assertEquals(5, agents.size());
		for (int i = 0; i < 5; i++) {
			Agent agent = (Agent) agents.get(i);
			assertEquals(i + 1, agent.getID());
			assertEquals(i < 3 ? 50 : 70, agent.getCash(), 0);
			assertEquals(4, agent.getOwnedStock(0));
		}
		assertEquals(0.9, ((Agent) agents.get(4)).getConfidence(), 0);
	}

	@Test
	public void agentsLoadFromTheLinesOfAFile() throws IOException {
		File file = new File("logs", "groups-test.txt");
		try (FileWriter writer = new FileWriter(file)) {
			// A header line, then rows in the agent-group format; index 6 is the group size. The
			// test expects only the first and third rows to give agents: 3 + 2 = 5.
			writer.write("tick\tagents\n"
					+ "0.0,1.0,0.5,0.5,100,10,3,true,true,true,true,true,0.5,true,Linear\n"
					+ "-0.5,1,0.5,0.5,100,10,9,true,true,true,1,1,1,1,1\n"
					+ "0.2,0.4,0.5,0.5,60,2,2,true,true,false,1,1,1,1,Kahneman/Tversky\n");
		}
		Model model = new Model();
		model.setup();
		press(await("Set seed"), "Done");
		press(await("Add stocks"), "Done");
		confirm("New stock added");
		Window groups = await("Add agent groups");
		press(groups, "Load agents from file");

		// A one-element array, so that the waiting lambda can hand the chooser it finds back to
		// the test.
		JFileChooser[] chooser = new JFileChooser[1];
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && !all(window, JFileChooser.class).isEmpty()) {
					chooser[0] = all(window, JFileChooser.class).get(0);
				}
			}
			return chooser[0] != null;
		});
		// The file chooser must open in the logs folder.
		assertEquals(new File("logs").getCanonicalFile(), chooser[0].getCurrentDirectory());
		onScreen(() -> {
			chooser[0].setSelectedFile(file);
			chooser[0].approveSelection();
		});
		waitFor(() -> !groups.isShowing());
		file.delete();

		// Agent 2 is the last of the first row (cash 100); agents 3 and 4 come from the third row
		// (cash 60, 2 shares).
		List agents = agents(model);
		assertEquals(5, agents.size());
		assertEquals(100, ((Agent) agents.get(2)).getCash(), 0);
		assertEquals(60, ((Agent) agents.get(3)).getCash(), 0);
		assertEquals(2, ((Agent) agents.get(4)).getOwnedStock(0));
	}

	@Test
	public void controllerStepsStartsStopsAndEndsAtNumTicks() throws IOException {
		Model model = new Model();
		new SimInit().loadModel(model, "", false);
		Window controller = await("SimStockExchange");
		// Answers the three setup dialogs with seed 1 and 50 agents.
		fill(1, 50);

		press(controller, "Step");
		waitFor(() -> model.getTickCount() == 1);
		// One step must already move the price away from the default 10.
		assertNotEquals(10, Market.getInstance().getCurrentPrice(0), 0);

		press(controller, "Start");
		waitFor(() -> model.getTickCount() > 20);
		press(controller, "Stop");
		// An empty task on the event thread waits until the queued Stop click has run; two samples
		// 200 ms apart must then agree.
		onScreen(() -> { });
		sleep(200);
		double stoppedAt = model.getTickCount();
		sleep(200);
		assertEquals(stoppedAt, model.getTickCount(), 0);

		// With NumTicks at 30, a fresh setup starts at tick 0 and the run halts by itself at
		// exactly tick 30.
		onScreen(() -> ((JTextField) named(controller, "NumTicks")).setText("30"));
		press(controller, "Setup");
		fill(1, 50);
		assertEquals(0, model.getTickCount(), 0);
		press(controller, "Start");
		waitFor(() -> model.getTickCount() == 30);
		sleep(300);
		assertEquals(30, model.getTickCount(), 0);
		// returns.txt and news.txt hold a header line plus one row per tick: 1 + 30 = 31.
		assertEquals(3, log("agentvalues.txt").size());
		assertEquals(31, log("returns.txt").size());
		assertEquals(31, log("news.txt").size());
	}

	/**
	 * Prices of stock 0 over 30 ticks of a 100-agent small-world run from the given seed.
	 */
	private static double[] run(long seed) {
		Model model = new Model();
		model.setNetworkType("Smallworld");
		return prices(setUp(model, seed, 100), 30);
	}

	@Test
	public void sameSeedGivesTheSameRun() {
		// Equal seeds must give equal price series; seeds 42 and 43 must give different ones.
		assertArrayEquals(run(42), run(42), 0);
		assertFalse(Arrays.equals(run(42), run(43)));
	}

	@Test
	public void displaysFollowTheRun() {
		Model model = new Model();
		model.setNetworkType("Smallworld");
		model.setShowNetChart(true);
		model.setShowWealthHist(true);
		model.setShowConnWealthPlot(true);
		model.setShowLinksReturnsPlot(true);
		model.setShowNetWealthPlot(true);
		model.setShowSocialnessWealthPlot(true);
		model.setShowReturnsPlot(true);
		model.setShowNoise(true);
		prices(setUp(model, 5, 100), 100);
		assertEquals(100, model.getTickCount(), 0);
		for (String title : new String[] { "Network", "Agent Wealth", "Stock value", "Connections/Wealth", "Links/Returns",
				"Wealth/neighbours wealth", "Strategy/wealth (high = simplifying)", "Procentual price changes" }) {
			assertNotNull(title, find(title));
		}
		for (Object agent : agents(model)) {
			Agent a = (Agent) agent;
			// After a small-world run, every agent lies on a circle of radius 290 around (300,
			// 300) in the network display.
			assertEquals(290, Math.hypot(a.getX() - 300, a.getY() - 300), 1e-6);
		}

		model = new Model();
		model.setShowNetChart(true);
		prices(setUp(model, 5, 100), 1);
		Agent first = (Agent) agents(model).get(0);
		// With the default network type, the first agent is not on that circle, within a tolerance
		// of 1.
		assertNotEquals(290, Math.hypot(first.getX() - 300, first.getY() - 300), 1);
	}

	private static List<String> log(String name) throws IOException {
		return Files.readAllLines(Paths.get("logs", name));
	}

	@Test
	public void logsHoldTheRun() throws IOException {
		Model model = new Model();
		prices(setUp(model, 9, 20), 100);
		List<String> prices = log("stockprices.txt");
		assertEquals(101, prices.size());
		assertEquals("100.0\t" + Market.getInstance().getCurrentPrice(0) + "\t", prices.get(100));
		double[] past = Market.getInstance().getPastPrices(0, 1);
		// The logged return is the natural log of this price over the one before, the only entry
		// that getPastPrices(0, 1) gives.
		assertEquals(Math.log(Market.getInstance().getCurrentPrice(0) / past[0]),
				Double.parseDouble(log("returns.txt").get(100).split("\t")[1]), 1e-12);
		// 21 columns: the tick and one news value for each of the 20 agents.
		assertEquals(21, log("news.txt").get(100).split("\t").length);
		assertTrue(log("agentvalues.txt").contains("0.0,1.0,0.5,0.5,100,10,20,true,true,true,true,true,0.5,true,Linear"));
		// The settings log records the default news range, -0.2 to 0.2.
		assertTrue(String.join("\n", log("simsettings.txt")).contains("Min news level: -0.2\nMax news level: 0.2\nNews frequency min: "));
	}
}
