/*
 * Runs a stock-market simulation as a model for the uchicago simulation framework: agents sit on
 * the nodes of a generated network, trade every tick, and a shared Market resolves their orders.
 * Setup goes through a chain of windows: setup opens the seed window, setSeed reseeds the random
 * generators and opens the stock window, setStocks initialises the Market and opens the agent
 * window, and setAgentGroups builds the network and the agents. begin then builds the schedule,
 * the chosen displays and the file recorders. Each tick mainAction steps the agents in four
 * phases, resolves the market, and then updates the plots and the log buffers. If numTicks is
 * positive, closingAction flushes the logs and stops the run at that tick.
 */
package nl.fendefen.bdk.rugam;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.fendefen.bdk.rugam.gui.AgentParamGUI;
import nl.fendefen.bdk.rugam.gui.SeedGUI;
import nl.fendefen.bdk.rugam.gui.StockParamGUI;
import nl.fendefen.bdk.rugam.market.Market;
import nl.fendefen.bdk.rugam.network.NetworkGenerator;

import uchicago.src.reflector.ListPropertyDescriptor;
import uchicago.src.sim.analysis.BinDataSource;
import uchicago.src.sim.analysis.DataRecorder;
import uchicago.src.sim.analysis.OpenHistogram;
import uchicago.src.sim.analysis.Plot;
import uchicago.src.sim.engine.AbstractGUIController;
import uchicago.src.sim.engine.Controller;
import uchicago.src.sim.engine.Schedule;
import uchicago.src.sim.engine.SimInit;
import uchicago.src.sim.engine.SimModelImpl;
import uchicago.src.sim.gui.AbstractGraphLayout;
import uchicago.src.sim.gui.CircularGraphLayout;
import uchicago.src.sim.gui.DisplaySurface;
import uchicago.src.sim.gui.KamadaGraphLayout;
import uchicago.src.sim.gui.Network2DDisplay;
import uchicago.src.sim.util.Random;
import uchicago.src.sim.util.SimUtilities;

/**
 * Its settings are bean properties: each name in getInitParam needs a getter and a setter here so
 * the framework's settings panel can show and change it.
 */
public class Model extends SimModelImpl {

	// Default model setups
	private static final boolean OUTPUT = false;
	/**
	 * Returned by getName as the model's title.
	 */
	private static final String NAME = "SimStockExchange";
	private static final boolean LOGGING = true;
	/**
	 * Default only: setAgentGroups overwrites it with each group's values[4], so the last group's
	 * value stays.
	 */
	private static final double AGENTWEALTH = 100;
	private static final int WORLDXSIZE = 600;
	private static final int WORLDYSIZE = 600;
	/**
	 * Must equal one of the strings tested in setupAgentNetwork, or no network is built.
	 */
	private static final String NETTYPE = "Torus";
	private static final String DEATHHANDLING = "Do nothing";
	private static final String LOSSAVERSIONTYPE = "Linear";

	/**
	 * Display defaults: only the stock price plot is on unless changed in the settings panel.
	 */
	private static final boolean NETCHART = false;
	private static final boolean WEALTHHIST = false;
	private static final boolean STOCKPLOT = true;
	private static final boolean CONNWEALTHPLOT = false;
	private static final boolean LINKSRETURNSPLOT = false;

	/**
	 * Bounds used when confidence is uniform; mean and standard deviation below are used
	 * otherwise, as chosen per group by values[7].
	 */
	private static final double CONFIDENCEMIN = 0, CONFIDENCEMAX = 1;
	private static final double CONFIDENCEMEAN = 0.5, CONFIDENCESTDDEV = 0.2;
	private static final double SIMPLIFYINGRRSMIN = 0.5, SIMPLIFYINGRRSMAX = 0.5;
	private static final double SIMPLIFYINGRRSMEAN = 0.5, SIMPLIFYINGRRSSTDDEV = 0.1;
	private static final boolean SOCWEALTHPLOT = false;
	private static final boolean WEIGHFRIENDS = true;
	private static final double WEIGHFRIENDSWITHLINKS = 0.5;
	private static final boolean UPDATECONFIDENCE = true;
	private static final boolean UNIFORMNOISE = true;
	private static final boolean UNIFORMRRS = true;
	private static final boolean CONFIDENCEUNIFORM = true;
	private static final boolean NETWEALTHPLOT = false;
	private static final boolean RETURNSPLOT = false;
	/**
	 * Zero means buildSchedule schedules no closingAction, so the run has no fixed end tick.
	 */
	private static final int NUMTICKS = 0;
	/**
	 * Default stock per agent; replaced by each group's values[5].
	 */
	private static final int OWNEDSTOCK = 10;
	
	/**
	 * Set to the sum of the group sizes in setAgentGroups, then recounted while the agents are
	 * built.
	 */
	private int numAgents = 0;
	/**
	 * Set from the size of the stock list in setStocks; it bounds every per-stock loop in the
	 * plots and the logs.
	 */
	private int numStocks;
	/**
	 * Compared by exact string in replaceDeadAgent.
	 */
	private String deadAgents = DEATHHANDLING; // "Do nothing"
	private int numTicks = NUMTICKS;
	private int worldXSize = WORLDXSIZE;
	private int worldYSize = WORLDYSIZE;
	private String networkType = NETTYPE;
	private double confidenceMax = CONFIDENCEMAX;
	private double confidenceMin = CONFIDENCEMIN;
	private double confidenceMean = CONFIDENCEMEAN;
	private double confidenceStdDev = CONFIDENCESTDDEV;
	private double simplifyingRRSMin = SIMPLIFYINGRRSMIN;
	private double simplifyingRRSMax = SIMPLIFYINGRRSMAX;
	private double simplifyingRRSMean = SIMPLIFYINGRRSMEAN;
	private double simplifyingRRSStdDev = SIMPLIFYINGRRSSTDDEV;
	private double agentWealth = AGENTWEALTH;
	private boolean weighFriends = WEIGHFRIENDS;
	private double weighFriendsWithLinks = WEIGHFRIENDSWITHLINKS;
	private boolean updateConfidence = UPDATECONFIDENCE;
	private boolean uniformConfidence = CONFIDENCEUNIFORM;
	private boolean uniformRRS = UNIFORMRRS;
	/**
	 * Must be one of the strings offered in the constructor; every agent receives it as
	 * values[14].
	 */
	private String lossAversionType = LOSSAVERSIONTYPE; // Linear
	private boolean uniformNoise = UNIFORMNOISE;
	private int ownedStock = OWNEDSTOCK;
	
	private boolean showNetChart = NETCHART;
	private boolean showWealthHist = WEALTHHIST;
	private boolean showStockPlot = STOCKPLOT;
	private boolean showConnWealthPlot = CONNWEALTHPLOT;
	private boolean showLinksReturnsPlot = LINKSRETURNSPLOT;
	private boolean showNetWealthPlot = NETWEALTHPLOT;
	private boolean showReturnsPlot = RETURNSPLOT;
	private boolean showSocialnessWealthPlot = SOCWEALTHPLOT;
	private boolean showNoise = false;

	/**
	 * Nodes made by NetworkGenerator as Agent instances, in creation order; agents are taken from
	 * it by index.
	 */
	private List netList; // the net of nodes
	/**
	 * Holds the same Agent objects as netList, but stepAgents shuffles it every tick, so its order
	 * is not the ID order.
	 */
	private ArrayList agentList; // all the agents
	private Schedule schedule; // the schedule for actions
	private OpenHistogram wealthHistogram; // windows for histograms
	private DisplaySurface netSurface; // display surface for the network
	private AbstractGraphLayout netLayout; // graph layout
	private Plot stockValuePlot;
	private Plot connsWealthPlot;
	private Plot linksReturnsPlot;
	private Plot netWealthPlot;
	private Plot socialnessWealthPlot;
	private Plot priceChangePlot;

	/**
	 * Each recorder writes one file under ./logs; the file names are set in buildRecorders.
	 */
	private DataRecorder stockRecorder;
	private DataRecorder returnsRecorder;
	private DataRecorder agentsRecorder;
	private DataRecorder settingsRecorder;
	private DataRecorder newsRecorder;
	private DataRecorder agentDataRecorder;
	/**
	 * One comma-separated line per agent group, built in setupAgentNetwork and returned by
	 * getAgentValues.
	 */
	private String _valuesString = "";
	/**
	 * Written in closingAction only when it is not null.
	 */
	private DataRecorder agentSummaryRecorder;
	
	/**
	 * Raw String[] rows from the stock window; getSimSettings reads indices 0 to 5 of each row.
	 */
	private ArrayList _stockSettings;
	
	/**
	 * One entry per stock, copied from values[5] of that stock's row.
	 */
	private String [] _agentNewsUniform;
	
	/**
	 * A bin data source for getting agent money.
	 */
	class AgentMoney implements BinDataSource {
		/**
		 * The histogram bins agents by cash alone, not by total wealth.
		 */
		@Override
		public double getBinValue(Object o) {
			Agent agent = (Agent) o;
			return agent.getCash();
		}
	}

	/**
	 * Sets up random number generators and network types for use in the GUI.
	 */
	public Model() {

		// Default generators exist from the start; setSeed recreates them after reseeding.
		Random.createUniform();
		Random.createNormal(0, 0);

		// These strings must match the names tested in setupAgentNetwork and buildDisplay exactly.
		String[] netTypes = { "Smallworld", "BarabasiAlbert", "Lattice", "Torus", "Random", "Scalefree" };
		ListPropertyDescriptor netpd = new ListPropertyDescriptor("NetworkType", netTypes);
		descriptors.put("NetworkType", netpd);

		// replaceDeadAgent acts only on "Replace with new".
		String[] deathHandling = { "Replace with new", "Do nothing" };
		ListPropertyDescriptor deathpd = new ListPropertyDescriptor("DeadAgents", deathHandling);
		descriptors.put("DeadAgents", deathpd);

		String[] lossType = { "Linear", "Kahneman/Tversky" };
		ListPropertyDescriptor losspd = new ListPropertyDescriptor("LossAversionType", lossType);
		descriptors.put("LossAversionType", losspd);

		// Done at construction so the ./logs files opened by buildRecorders have a directory to go
		// in.
		createLogDirectories();

	}

	/**
	 * For both "logs" and "agents", relative to the working directory: creates the directory if it
	 * is missing, and if a plain file holds the name, deletes it and creates a directory in its
	 * place. The boolean results of mkdir and delete are ignored.
	 */
	private void createLogDirectories() {
		final File logDir = new File("logs");
		final File agentsDir = new File("agents");

		if (!logDir.exists()) {
			logDir.mkdir();
		} else if (!logDir.isDirectory()) {
			logDir.delete();
			logDir.mkdir();
		}

		if (!agentsDir.exists()) {
			agentsDir.mkdir();
		} else if (!agentsDir.isDirectory()) {
			agentsDir.delete();
			agentsDir.mkdir();
		}
	}

	/**
	 * Disables console output, resets all references to graphics objects and
	 * opens the seed gui.
	 */
	public void setup() {
		/*
		 * Disable console output
		 */
		AbstractGUIController.CONSOLE_ERR = OUTPUT;
		// With OUTPUT false, the framework's console error and output windows are turned off.
		AbstractGUIController.CONSOLE_OUT = OUTPUT;

		// setup can run again when the model is reset, so the windows from the last run are closed
		// before their references are dropped.
		if (netSurface != null) {
			netSurface.dispose();
		}
		if (wealthHistogram != null) {
			wealthHistogram.dispose();
		}
		if (stockValuePlot != null) {
			stockValuePlot.dispose();
		}
		if (connsWealthPlot != null) {
			connsWealthPlot.dispose();
		}
		if (linksReturnsPlot != null) {
			linksReturnsPlot.dispose();
		}
		if (netWealthPlot != null) {
			netWealthPlot.dispose();
		}
		if (socialnessWealthPlot != null) {
			socialnessWealthPlot.dispose();
		}
		if (priceChangePlot != null) {
			priceChangePlot.dispose();
		}

		// Cleared so that no window from the last run stays referenced when its show flag is now
		// off.
		netSurface = null;
		wealthHistogram = null;
		stockValuePlot = null;
		connsWealthPlot = null;
		linksReturnsPlot = null;
		netWealthPlot = null;
		socialnessWealthPlot = null;
		priceChangePlot = null;

		netSurface = new DisplaySurface(this, "Network display");
		registerDisplaySurface("Network display", netSurface);

		// Starts the setup chain; setSeed and setStocks each open the next window in turn.
		this.loadSeedGUI(); // start gui
	}

	/**
	 * Builds the model, the schedule, the displays and the recorders.
	 */
	public void begin() {
		// buildDisplay and buildRecorders read agentList and numStocks, so setStocks and
		// setAgentGroups must have run before begin.
		buildModel();
		buildSchedule();
		buildDisplay();
		buildRecorders();
	}

	/**
	 * Does nothing; the agent network is built once the agent groups are set.
	 */
	public void buildModel() {

	}

	/**
	 * Sets up an agent network on-the-fly.
	 * 
	 * @param agentGroupValues
	 *            parameter arrays, one per agent group
	 */
	private void setupAgentNetwork(final ArrayList agentGroupValues) {

		/*
		 * Determine number and size of lattice rows / columns if necessary.
		 */
		int cols = (int) Math.sqrt(numAgents);
		// rows stays at the floor of the square root and only cols grows until the grid holds
		// every agent. Example: 10 agents gives cols=3 and rows=3; 9<10, so cols becomes 4 and the
		// grid has 12 nodes. Nodes beyond the agent count are never initialised or added to
		// agentList.
		int rows = cols;
		while (cols * rows < numAgents) {
			cols++;
		}

		// The parameters after the node count are fixed here; an unknown network name leaves
		// netList as it was.
		if (networkType.equals("Smallworld")) {
			this.netList = NetworkGenerator.createSmallWorldNetwork(numAgents, 2, 0.05, Agent.class, Connection.class);
		} else if (networkType.equals("Scalefree")) {
			this.netList = NetworkGenerator.createScaleFreeNetwork(numAgents, 10, 0.2, Agent.class, Connection.class);
		} else if (networkType.equals("Lattice")) {
			this.netList = NetworkGenerator.createSquareLatticeNetwork(cols, rows, false, 1, Agent.class, Connection.class);
		} else if (networkType.equals("Torus")) {
			this.netList = NetworkGenerator.createSquareLatticeNetwork(cols, rows, true, 1, Agent.class, Connection.class);
		} else if (networkType.equals("Random")) {
			this.netList = NetworkGenerator.createRandomNetwork(numAgents, 0.04, false, true, Agent.class, Connection.class);
		} else if (networkType.equals("BarabasiAlbert")) {
			this.netList = NetworkGenerator.createBarabasiAlbertNetwork(numAgents, 1, 3, Agent.class, Connection.class);
		}

		/*
		 * Setup agent. For each node we initialize the agent object in the
		 * network model.
		 */
		agentList.clear();
		String[] values;
		int groupsize, agentNumber=0;
		int numGroups = agentGroupValues.size();
		Agent a;
		// Recounted from the group sizes, so it ends as the sum of values[6], the same total
		// setAgentGroups computed.
		this.numAgents = 0;
		
		//iterate through the Array list of String []s with agent parameters
		for (int i = 0; i < numGroups; i++) {
			// Each row is the caller's own array and is changed in place: indices 0 to 8 come from
			// the agent window (6 is the group size), and 10 to 14 are overwritten below with
			// model-wide settings, so every row needs at least 15 entries.
			values = (String[]) agentGroupValues.get(i);
			groupsize = Integer.parseInt(values[6]);
			
			//append general agent values to the agent values
			values[10] = Boolean.toString(isUpdateConfidence());
			values[11] = Boolean.toString(isWeighFriends());
			values[12] = Double.toString(getWeighFriendsWithLinks());
			values[13] = Boolean.toString(isUpdateConfidence());
			values[14] = getLossAversionType();
			
			//add individual agents to the list
			for (int j = 0; j < groupsize; j++) {
				// Agents take consecutive nodes from netList and get IDs starting at 1; the total
				// group size must not exceed the number of nodes, or get throws.
				a = (Agent) netList.get(agentNumber);
				a.init(values,agentNumber+1,this);
				agentList.add(a);
				agentNumber++;
				this.numAgents++;
			}
			
			//record agent values for logging
			_valuesString += "\n";
			for (int k=0; k<values.length; k++)
				_valuesString += values[k]+",";
			_valuesString = _valuesString.substring(0, _valuesString.length()-1);
		}
	}

	/**
	 * Sets the schedule for the beginning action and possibly the ending
	 * action.
	 */
	public void buildSchedule() {
		// create the schedule
		this.schedule = new Schedule();

		// create the agent actions
		this.schedule.scheduleActionBeginning(1, this, "mainAction");
		// mainAction runs every tick from tick 1; closingAction is scheduled only when numTicks is
		// positive.
		if (numTicks > 0) this.schedule.scheduleActionAt(numTicks, this, "closingAction");
	}

	/**
	 * Sets up the network chart, histogram and plots selected in the gui.
	 */
	public void buildDisplay() {
		// set things as needed, like surface, plots, histograms
		if (showNetChart) {
			netSurface = new DisplaySurface(this, "Network");
			registerDisplaySurface("Main Display", netSurface);

			// Smallworld and Random networks get a circular layout; every other type gets the
			// Kamada layout, which is computed on the surface.
			if (networkType.equals("Smallworld") || networkType.equals("Random")) {
				netLayout = new CircularGraphLayout(agentList, worldXSize, worldYSize);
			} else {
				netLayout = new KamadaGraphLayout(agentList, worldXSize, worldYSize, netSurface, 1);
			}

			final Controller c = (Controller) getController();
			// Registered on the controller so the layout is told when the run stops, pauses or
			// exits.
			c.addStopListener(netLayout);
			c.addPauseListener(netLayout);
			c.addExitListener(netLayout);

			final Network2DDisplay display = new Network2DDisplay(netLayout);
			netSurface.addDisplayableProbeable(display, "Display");
			netSurface.addZoomable(display);

			netSurface.setBackground(Color.white);
			addSimEventListener(netSurface);

			registerDisplaySurface("Network", netSurface);
			netLayout.updateLayout();
			netSurface.display();
		}
		
		if (showWealthHist) {
			// Ten bins starting at 0, with the y axis fixed from 0 to 1000; the values come from
			// AgentMoney.
			wealthHistogram = new OpenHistogram("Agent Wealth", 10, 0);
			wealthHistogram.setYRange(0, 1000);
			final BinDataSource agentMoneySource = new AgentMoney();
			wealthHistogram.createHistogramItem("Agent Wealth", agentList, agentMoneySource);
			wealthHistogram.display();
		}

		if (showStockPlot) {
			stockValuePlot = new Plot("Stock value");
			Color c;
			for (int i = 0; i < numStocks; i++) {
				// One colour per stock. Example: stock index 1 gives (100, 200, 45), since 300 %
				// 255 = 45. Series 0 to numStocks-1 hold prices, and numStocks to 2*numStocks-1
				// hold the news line of the same stock, drawn in the same colour.
				c = new Color ((i*100)%255,(i*200)%255,(i*300)%255);
				stockValuePlot.addLegend(i,"Value of stock #"+(i+1),c, 0);
				if (showNoise)
					stockValuePlot.addLegend(i+numStocks,"News for stock #"+(i+1),c, 3);
			}
			stockValuePlot.display();
			stockValuePlot.setConnected(true);
		}

		if (showConnWealthPlot) {
			// The scatter plots are unconnected; stepVisuals clears their series each tick, so
			// they show only the current state.
			connsWealthPlot = new Plot("Connections/Wealth");
			connsWealthPlot.display();
			connsWealthPlot.setConnected(false);
		}

		if (showLinksReturnsPlot) {
			linksReturnsPlot = new Plot("Links/Returns");
			linksReturnsPlot.display();
			linksReturnsPlot.setConnected(false);
		}

		if (showNetWealthPlot) {
			netWealthPlot = new Plot("Wealth/neighbours wealth");
			netWealthPlot.display();
			netWealthPlot.setConnected(false);
		}

		if (showSocialnessWealthPlot) {
			socialnessWealthPlot = new Plot("Strategy/wealth (high = simplifying)");
			socialnessWealthPlot.display();
			socialnessWealthPlot.setConnected(false);
		}

		if(showReturnsPlot) {
			// Connected, with one series per stock, as stepVisuals plots them.
			priceChangePlot = new Plot("Procentual price changes");
			priceChangePlot.display();
			priceChangePlot.setConnected(true);
		}
	}

	public void buildRecorders() {

		// Each recorder calls the named getter on this model when record is called and saves the
		// result to its file when write is called.
		returnsRecorder = new DataRecorder("./logs/returns.txt",this);
		returnsRecorder.createObjectDataSource("returns", this, "getReturns");

		agentsRecorder = new DataRecorder("./logs/agentvalues.txt",this);
		agentsRecorder.createObjectDataSource("agents", this, "getAgentValues");

		stockRecorder = new DataRecorder("./logs/stockprices.txt",this);
		stockRecorder.createObjectDataSource("stockPrice", this, "getStockPrices");

		settingsRecorder = new DataRecorder("./logs/simsettings.txt",this);
		settingsRecorder.createObjectDataSource("settings", this, "getSimSettings");

		newsRecorder = new DataRecorder("./logs/news.txt", this);
		newsRecorder.createObjectDataSource("news", this, "getNews");
	}

	/**
	 * Initial action (day 0).
	 */
	public void initialAction() {

	}

	/**
	 * The main action that is performed each tick of the model.
	 */
	public void mainAction() {
		
		// Agents place their orders first and the market resolves them, so the plots and recorders
		// read the prices after this tick's trading.
		stepAgents();
		stepMarket();
		stepVisuals();
		stepRecorders();
		
		// print the current stock prices every 100 ticks
		if (getTickCount() % 100 == 0) {
			// At tick 100, 200 and so on, prints one current price per line for each stock.
			for (int i =0; i < Market.getInstance().getNumberOfStocks(); i++ )
				System.out.println(Market.getInstance().getCurrentPrice(i));
		}
	}

	/**
	 * The action to be carried out at the very end of the simulation run before
	 * it stops.
	 */
	public void closingAction() {
		if (agentSummaryRecorder != null) {
			agentSummaryRecorder.write();
		}
		// The final stock prices, returns and news are flushed before the run stops.
		stockRecorder.write();
		returnsRecorder.write();
		newsRecorder.write();
		// Stops only after the buffers are flushed, so no recorded rows are lost.
		stop();
	}

	private void stepAgents() {

		// Shuffling every tick changes the order in which agents act within each phase.
		SimUtilities.shuffle(agentList);

		// Four separate passes: each agent finishes a phase before any agent starts the next, so
		// all data is updated before expectations are formed, and friends' expectations are read
		// only after every agent has set its own.
		for (int i = 0; i < agentList.size(); i++) {
			Agent a = (Agent) agentList.get(i);
			a.stepDataUpdate();
		}
		for (int i = 0; i < agentList.size(); i++) {
			Agent a = (Agent) agentList.get(i);
			a.stepOwnExpectations();
		}

		for (int i = 0; i < agentList.size(); i++) {
			Agent a = (Agent) agentList.get(i);
			a.stepFriendsExpectations();
		}

		for (int i = 0; i < agentList.size(); i++) {
			Agent a = (Agent) agentList.get(i);
			a.stepTrading();
		}
	}

	private void stepMarket() {
		// The Market singleton settles the orders placed during stepTrading.
		Market.getInstance().resolveOrders();
	}

	private void stepVisuals() {
		// Each block uses the same flag as buildDisplay, so the plot it uses exists.
		if (showWealthHist) {
			wealthHistogram.step();
		}

		if (showNetChart) {
			netSurface.updateDisplay();
		}

		if ( showStockPlot) {
			for (int i=0; i< numStocks; i++) {
				final double stockValue = Market.getInstance().getCurrentPrice(i);
				
				//plot value of stock i
				stockValuePlot.plotPoint(getTickCount(),stockValue, i);
				
				//plot news for stock i
				if (showNoise) {
					// Sums each agent's last news for stock i, skipping values of -1, and divides
					// by the number of all agents. Example: 0.02, -1 and 0.04 give 0.06 / 3 =
					// 0.02.
					double avgNoise = 0;
					for (int j=0; j< agentList.size(); j++) {
						Agent a = (Agent)agentList.get(j);
						double agentNoise = a.getLastNoise(i);
						if (agentNoise != -1)
							avgNoise += agentNoise;
					}
					avgNoise /= agentList.size();
					
					//get last stock price & plot news (as price change) on old price
					double [] lastValue = Market.getInstance().getPastPrices(i, 1);
					// The news is drawn as a price change on the previous price. Example: a last
					// price of 50 with average news 0.02 is plotted at 51.
					stockValuePlot.plotPoint(getTickCount(), lastValue[0] + avgNoise*lastValue[0], i+numStocks);
				}
			}

			stockValuePlot.fillPlot();
			stockValuePlot.updateGraph();
		}

		if (showConnWealthPlot) {
			// Removes last tick's points before replotting all agents.
			connsWealthPlot.clear(0);
			
			for (int i=0; i<agentList.size(); i++) {
				Agent a = (Agent)agentList.get(i);
				
				double w = a.getCash();
				// x is the number of out-neighbours and y is cash.
				int c = a.getOutNodes().size();

				connsWealthPlot.plotPoint(c, w, 0);
			}

			connsWealthPlot.fillPlot();
			connsWealthPlot.updateGraph();
		}

		if (showLinksReturnsPlot) {
			linksReturnsPlot.clear(0);
			
			for (int i=0; i<agentList.size(); i++) {
				Agent a = (Agent)agentList.get(i);
				double wealth, initwealth, returns;
				int c;
				
				wealth = a.getWealth();
				initwealth = a.getInitialWealth();
				// Return relative to starting wealth. Example: 100 growing to 120 gives 0.2.
				returns = (wealth - initwealth)/initwealth;
				c = a.getOutNodes().size();
				
				linksReturnsPlot.plotPoint(c, returns, 0);
			}

			linksReturnsPlot.fillPlot();
			linksReturnsPlot.updateGraph();
		}
		if (showNetWealthPlot) {
			netWealthPlot.clear(0);
			
			for (int i=0; i<agentList.size(); i++) {
				Agent a = (Agent)agentList.get(i);
				// Pairs an agent's total wealth with the mean total wealth of its out-neighbours.
				// Example: wealth 80 with neighbours at 100 and 140 plots (80, 120).
				double agentWealth = a.getTotalWealth(), neighboursWealth = 0;
				Agent friend;
				ArrayList friends = a.getOutNodes();
				
				for (int j=0; j<friends.size(); j++) {
					friend = (Agent) friends.get(j);
					neighboursWealth += friend.getTotalWealth();
				}
				neighboursWealth /= friends.size();
				
				netWealthPlot.plotPoint(agentWealth, neighboursWealth, 0);
			}
			
			netWealthPlot.fillPlot();
			netWealthPlot.updateGraph();
		}
		if (showSocialnessWealthPlot) {
			socialnessWealthPlot.clear(0);
			
			for (int i=0; i<agentList.size(); i++) {
				Agent a = (Agent)agentList.get(i);
				double strategy = a.getSimplifyingRRS();
				double wealth = a.getTotalWealth();
				
				// Wealth on x and the agent's simplifying value on y.
				socialnessWealthPlot.plotPoint(wealth, strategy, 0);
			}
			
			socialnessWealthPlot.fillPlot();
			socialnessWealthPlot.updateGraph();
		}

		if(showReturnsPlot) {
			
			for (int i=0; i< numStocks; i++) {
				final double stockValue = Market.getInstance().getCurrentPrice(i);
			
				final double oldValue[] = Market.getInstance().getPastPrices(i, 1);
				// Percentage change from the previous price. Example: 50 to 51 plots 2.0.
				priceChangePlot.plotPoint(getTickCount(),(stockValue - oldValue[0]) / oldValue[0] * 100, i);
			}
	
			priceChangePlot.fillPlot();
			priceChangePlot.updateGraph();
		}
	}

	/**
	 * Buffers a row in three recorders every tick and writes them to disk at each multiple of 100
	 * ticks.
	 */
	public void stepRecorders() {
		stockRecorder.record();
		returnsRecorder.record();
		newsRecorder.record();
		if(getTickCount() % 100 == 0) {
			stockRecorder.write();
			returnsRecorder.write();
			newsRecorder.write();
		}
		// The agent parameters and stock settings do not change during a run, so they are recorded
		// once at tick 1.
		// The other recorders are flushed then too, so the files exist from the start.
		if(getTickCount() == 1) {
			agentsRecorder.record();
			agentsRecorder.write();
			settingsRecorder.record();
			settingsRecorder.write();
			stockRecorder.write();
			returnsRecorder.write();
			newsRecorder.write();
		}
	}

	/*
	 * GUI methods start below 
	 */
	
	/**
	 * open a new gui tab where the simulation seed can be set
	 */
	private void loadSeedGUI() {
		// The seed window is the first step of setup.
		SeedGUI sg = new SeedGUI(this);
		sg.setVisible(true);
	}

	/**
	 * sets the seed
	 * 
	 * @param newSeed
	 */
	public void setSeed(long newSeed) {
		// Reseeding is followed by recreating both generators so that they draw from the new seed;
		// the stock window opens next.
		Random.setSeed(newSeed);
		Random.createUniform();
		Random.createNormal(0, 0);
		
		loadStockParamGUI();
	}

	/**
	 * opens a new gui tab where the stock properties can be set
	 */
	private void loadStockParamGUI() {
		StockParamGUI spg = new StockParamGUI(this);
		spg.setVisible(true);
	}

	/**
	 * set the model stockvalues based on inputted values (through the gui) and
	 * load the agent param gui
	 * 
	 * @param stocks
	 */
	public void setStocks(ArrayList stocks) {
		// Each row holds, in order, two news-level values, minimum and maximum news frequency, the
		// initial price, and a uniform flag at index 5.
		_stockSettings = stocks;
		numStocks = stocks.size();
		_agentNewsUniform = new String [numStocks];
		
		for (int i = 0; i < numStocks; i++) {
			String[] values = (String[]) stocks.get(i);
			_agentNewsUniform [i] = values[5];
		}

		// The Market is given the same rows before the agent window opens.
		Market.getInstance().init(numStocks, stocks);
		
		loadAgentParamGUI();
	}

	/**
	 * open a new gui tab were agent properties can be set
	 */
	private void loadAgentParamGUI() {
		AgentParamGUI apg = new AgentParamGUI(this);
		apg.setVisible(true);
	}

	/**
	 * Reads the agent group parameters and builds the agent network.
	 * 
	 * @param agentGroups
	 */
	public void setAgentGroups(final ArrayList agentGroups) {

		String[] values;
		int numGroups = agentGroups.size();
		numAgents = 0;
		// Per group, values[7] and values[8] pick which model fields receive values[0..1] and
		// values[2..3]. Because the fields are shared, after the loop they hold the last group's
		// values. Boolean.valueOf gives false for any text other than "true" in any case.
		_valuesString = ""; // agentvalues.txt lists this run's groups only

		for (int i = 0; i < numGroups; i++) {
			values = (String []) agentGroups.get(i);
			
			uniformConfidence = Boolean.valueOf(values[7]);
			uniformRRS = Boolean.valueOf(values[8]);
			
			if (uniformConfidence) {
				confidenceMin = Double.parseDouble(values[0]); 
				confidenceMax = Double.parseDouble(values[1]);
			} else {
				confidenceMean = Double.parseDouble(values[0]); 
				confidenceStdDev = Double.parseDouble(values[1]);
			}
			
			if (uniformRRS) {
				simplifyingRRSMin = Double.parseDouble(values[2]); 
				simplifyingRRSMax = Double.parseDouble(values[3]);
			} else {
				simplifyingRRSMean = Double.parseDouble(values[2]); 
				simplifyingRRSStdDev = Double.parseDouble(values[3]);
			}
			
			agentWealth = Double.parseDouble(values[4]);
			ownedStock = Integer.parseInt(values[5]);
			
			// The total agent count sizes the network built next.
			numAgents += Integer.parseInt(values[6]);
			
		}
		
		// A new list each time, which setupAgentNetwork clears and fills.
		agentList = new ArrayList(numAgents);
		
		setupAgentNetwork(agentGroups);
	}

	/**
	 * Reinitialises a dead agent if dead agents are to be replaced.
	 * 
	 * @param agent
	 */
	public void replaceDeadAgent(final Agent agent) {
		// Any other setting leaves the dead agent as it is; when replacing, the agent keeps its
		// ID.
		if (deadAgents.equals("Replace with new")) {
			final int id = agent.getID();
			agent.init(this, id);
		}
	}

	/**
	 * Gets the initial parameters as presented in the model settings tree in
	 * the gui.
	 * 
	 * @return An array with strings of the model parameters.
	 */
	public String[] getInitParam() {
		// Names the properties shown in the settings panel; each needs a matching getter and
		// setter below.
		final String[] initParams = { "NetworkType", "ShowNetChart", "ShowWealthHist", "ShowStockPlot", "ShowConnWealthPlot", "ShowLinksReturnsPlot", "ShowReturnsPlot", "ShowSocialnessWealthPlot", "ShowNetWealthPlot", "NumTicks", "DeadAgents", "LossAversionType", "UpdateConfidence","WeighFriends","WeighFriendsWithLinks","ShowNoise" };
		return initParams;
	}

	/**
	 * This is the point where the model gets started.
	 * 
	 * @param args
	 *            java run-time variables
	 */
	public static void main(final String[] args) {
		final SimInit init = new SimInit();
		final Model model = new Model();

		// Hands the model to the framework without a parameter file, so settings come from the
		// panel.
		init.loadModel(model, "", false);
	}

	/*
	 * Logging string methods 
	 */
	public String getStockPrices() {
		// Tab-separated current prices with a trailing tab. Example: "50.0\t51.2\t".
		String prices="";
		for (int i =0; i < numStocks; i++ ) 
			prices += Market.getInstance().getCurrentPrice(i)+"\t";
			
		return prices;
	}
	
	public String getReturns() {
		// Log return of each stock against the previous price. Example: 50 to 51 gives ln(1.02) ≈
		// 0.0198.
		String returns ="";
		double pastPrice;
		for (int i =0; i < numStocks; i++ ) {
			pastPrice = Market.getInstance().getPastPrices(i, 1)[0];
			returns += Math.log(Market.getInstance().getCurrentPrice(i)/pastPrice)+"\t";
		}
		return returns;
	}

	public String getNews() {
		// One tab-separated column per agent, in the current shuffled order, for stock 0 only.
		String news ="";
		for (int i=0; i<agentList.size(); i++) {
			Agent a = (Agent)agentList.get(i);
			double agentNews = a.getLastNoise(0);
			news += agentNews + "\t";
		}
		return news;
	}
	public String getAgentValues() {
		return _valuesString;
	}

	public String getSimSettings() {
		// A flag of "TRUE" in any case labels values[0] and values[1] as the minimum and maximum
		// news level; otherwise it labels them as mean and standard deviation. Stocks are numbered
		// from 0 here, while the plot legend starts from 1.
		String simSettingsString = "Stocks:\n";
		for (int i = 0; i < numStocks; i++) {
			String[] values = (String[]) _stockSettings.get(i);
			simSettingsString += "Stock #" + i + "\n\n";
			if (values[5].equalsIgnoreCase("TRUE")) { // Uniform distribution
				simSettingsString += "Uniform distribution: True \n Min news level: " + values[0] + "\nMax news level: " + values[1];
			} else { // Normal distribution
				// In the normal-distribution case the flag is also printed to the console.
				System.out.println("values[5] "+values[5]);
				simSettingsString += "Uniform distribution: False\nMean news level: " + values[0] + "\nStd dev news level: " + values[1];
			}
			simSettingsString += "\nNews frequency min: " + values[2] + "\nNews frequency max: " + values[3] + "\nInitial price: " + values[4];
			simSettingsString += "\n\n";
		}
		
		return simSettingsString;
	}


	/*
	 * Start Get & set methods
	 * 
	 * GUI requires setter + getter, simulation requires only getter
	 */
	public Schedule getSchedule() {
		// The framework reads the schedule built in buildSchedule from here.
		return this.schedule;
	}

	public int getNumAgents() {
		return numAgents;
	}

	/**
	 * setAgentGroups overwrites the value set here with the total group size.
	 */
	public void setNumAgents(int na) {
		this.numAgents = na;
	}

	public int getNumStocks() {
		return numStocks;
	}

	/**
	 * setStocks overwrites the value set here with the stock list size.
	 */
	public void setNumStocks(int ns) {
		this.numStocks = ns;
	}

	public double getAgentWealth() {
		return agentWealth;
	}

	public void setAgentWealth(double agentWealth) {
		this.agentWealth = agentWealth;
	}

	public String getName() {
		return NAME;
	}

	public String getNetworkType() {
		return networkType;
	}

	/**
	 * Must match one of the netTypes strings offered in the constructor.
	 */
	public void setNetworkType(String netType) {
		this.networkType = netType;
	}

	public boolean isShowConnWealthPlot() {
		return showConnWealthPlot;
	}

	public void setShowConnWealthPlot(boolean showConnWealthPlot) {
		this.showConnWealthPlot = showConnWealthPlot;
	}

	public boolean isShowLinksReturnsPlot() {
		return showLinksReturnsPlot;
	}

	public void setShowLinksReturnsPlot(boolean showLinksReturnsPlot) {
		this.showLinksReturnsPlot = showLinksReturnsPlot;
	}

	public boolean isShowNetChart() {
		return showNetChart;
	}

	public void setShowNetChart(boolean showNetChart) {
		this.showNetChart = showNetChart;
	}

	public boolean isShowStockPlot() {
		return showStockPlot;
	}

	public void setShowStockPlot(boolean showStockPlot) {
		this.showStockPlot = showStockPlot;
	}

	public boolean isShowWealthHist() {
		return showWealthHist;
	}

	public void setShowWealthHist(boolean showWealthHist) {
		this.showWealthHist = showWealthHist;
	}

	public double getConfidenceMax() {
		return confidenceMax;
	}

	public void setConfidenceMax(double confidenceMax) {
		this.confidenceMax = confidenceMax;
	}

	public double getConfidenceMin() {
		return confidenceMin;
	}

	public void setConfidenceMin(double confidenceMin) {
		this.confidenceMin = confidenceMin;
	}

	public String getDeadAgents() {
		return deadAgents;
	}

	/**
	 * Must match one of the deathHandling strings offered in the constructor.
	 */
	public void setDeadAgents(String deadAgents) {
		this.deadAgents = deadAgents;
	}

	public double getSimplifyingRRSMin() {
		return simplifyingRRSMin;
	}

	public void setSimplifyingRRSMin(double simplifyingRRSMin) {
		this.simplifyingRRSMin = simplifyingRRSMin;
	}

	public double getSimplifyingRRSMax() {
		return simplifyingRRSMax;
	}

	public void setSimplifyingRRSMax(double simplifyingRRSMax) {
		this.simplifyingRRSMax = simplifyingRRSMax;
	}

	public double getWeighFriendsWithLinks() {
		return weighFriendsWithLinks;
	}

	public void setWeighFriendsWithLinks(double weighFriendsWithLinks) {
		this.weighFriendsWithLinks = weighFriendsWithLinks;
	}

	public boolean isWeighFriends() {
		return weighFriends;
	}

	public void setWeighFriends(boolean weighFriends) {
		this.weighFriends = weighFriends;
	}

	public boolean isUpdateConfidence() {
		return updateConfidence;
	}

	public void setUpdateConfidence(boolean updateConfidence) {
		this.updateConfidence = updateConfidence;
	}

	public boolean isUniformConfidence() {
		return uniformConfidence;
	}

	public void setUniformConfidence(boolean uniformConfidence) {
		this.uniformConfidence = uniformConfidence;
	}

	public String getLossAversionType() {
		return lossAversionType;
	}

	/**
	 * Passed unchanged to every agent as values[14].
	 */
	public void setLossAversionType(String lossAversionType) {
		this.lossAversionType = lossAversionType;
	}

	public boolean isUniformNoise() {
		return uniformNoise;
	}

	public void setUniformNoise(boolean uniformNoise) {
		this.uniformNoise = uniformNoise;
	}

	public boolean isUniformRRS() {
		return uniformRRS;
	}

	public void setUniformRRS(boolean uniformRRS) {
		this.uniformRRS = uniformRRS;
	}

	public boolean isShowNetWealthPlot() {
		return this.showNetWealthPlot;
	}

	public void setShowNetWealthPlot(boolean showNetWealthPlot) {
		this.showNetWealthPlot = showNetWealthPlot;
	}

	public int getNumTicks() {
		return numTicks;
	}

	/**
	 * Zero or less means buildSchedule adds no closingAction.
	 */
	public void setNumTicks(int numTicks) {
		this.numTicks = numTicks;
	}

	public int getOwnedStock() {
		return ownedStock;
	}

	public void setOwnedStock(int ownedStock) {
		this.ownedStock = ownedStock;
	}

	public boolean isShowReturnsPlot() {
		return showReturnsPlot;
	}

	/**
	 * Controls priceChangePlot, which shows percentage price changes per stock.
	 */
	public void setShowReturnsPlot(boolean showPriceChangePlot) {
		this.showReturnsPlot = showPriceChangePlot;
	}
	
	public boolean isShowSocialnessWealthPlot() {
		return showSocialnessWealthPlot;
	}

	public void setShowSocialnessWealthPlot(boolean showSocialnessWealthPlot) {
		this.showSocialnessWealthPlot = showSocialnessWealthPlot;
	}

	public double getConfidenceMean() {
		return confidenceMean;
	}

	public void setConfidenceMean(double confidenceMean) {
		this.confidenceMean = confidenceMean;
	}

	public double getConfidenceStdDev() {
		return confidenceStdDev;
	}

	public void setConfidenceStdDev(double confidenceStdDev) {
		this.confidenceStdDev = confidenceStdDev;
	}

	public double getSimplifyingRRSMean() {
		return simplifyingRRSMean;
	}

	public void setSimplifyingRRSMean(double simplifyingRRSMean) {
		this.simplifyingRRSMean = simplifyingRRSMean;
	}

	public double getSimplifyingRRSStdDev() {
		return simplifyingRRSStdDev;
	}

	public void setSimplifyingRRSStdDev(double simplifyingRRSStdDev) {
		this.simplifyingRRSStdDev = simplifyingRRSStdDev;
	}

	public boolean isShowNoise() {
		return showNoise;
	}

	public void setShowNoise(boolean showNoise) {
		// When on, buildDisplay and stepVisuals add one news series per stock to the stock plot.
		this.showNoise = showNoise;
	}
	/* End Get and set methods */
}
