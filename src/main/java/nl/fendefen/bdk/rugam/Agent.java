package nl.fendefen.bdk.rugam;

import java.util.ArrayList;
import java.util.Arrays;

import nl.fendefen.bdk.rugam.market.Market;

import uchicago.src.sim.network.DefaultDrawableNode;
import uchicago.src.sim.util.Random;

/**
 * A trader on the social network. Each tick it takes the news that is due, forms its own
 * (clarifying) expectation of each stock's price and its friends' (simplifying) one, mixes the two
 * and places at most one order.
 */
public class Agent extends DefaultDrawableNode {

	// The step by which a confidence update moves the confidence
	private static final double CONFIDENCESTEP = 0.01;
	// Kahneman/Tversky value function: a loss weighs LOSSWEIGHT times an equal gain
	private static final double LOSSWEIGHT = 2.25;
	private static final double VALUEEXPONENT = 0.88;

	private Model model; // null until init: such a node is no trader
	private int id;
	private double cash;
	private int[] ownedStock = new int[0]; // none until init
	private double confidence;
	private double simplifyingRRS;
	private boolean updateConfidence;
	private boolean weighFriends;
	private double weighFriendsWithLinks;
	private String lossAversionType;
	private double initialWealth;
	private double wealth;

	private double[] lastNoise; // latest news per stock, -1 while there is none
	private double[] nextNewsTick;
	private double[] ownExpectation; // clarifying
	private double[] friendsExpectation; // simplifying
	private double[] expectedPrice;
	private boolean expecting; // the expectations of last tick are there

	/**
	 * Initialises the agent from an agent group row: 0-1 confidence min/max ([7] "true") or
	 * mean/std dev, 2-3 simplifying RRS the same way by [8], 4 cash, 5 shares of each stock, 10
	 * update confidence, 11 weigh friends, 12 weigh friends with links, 14 loss aversion type.
	 */
	public void init(String[] values, int id, Model model) {
		init(id, model,
				draw(Boolean.valueOf(values[7]), Double.parseDouble(values[0]), Double.parseDouble(values[1])),
				draw(Boolean.valueOf(values[8]), Double.parseDouble(values[2]), Double.parseDouble(values[3])),
				Double.parseDouble(values[4]), Integer.parseInt(values[5]), Boolean.valueOf(values[10]),
				Boolean.valueOf(values[11]), Double.parseDouble(values[12]), values[14]);
	}

	/**
	 * Initialises the agent from the model's current settings.
	 */
	public void init(Model model, int id) {
		init(id, model,
				model.isUniformConfidence() ? draw(true, model.getConfidenceMin(), model.getConfidenceMax())
						: draw(false, model.getConfidenceMean(), model.getConfidenceStdDev()),
				model.isUniformRRS() ? draw(true, model.getSimplifyingRRSMin(), model.getSimplifyingRRSMax())
						: draw(false, model.getSimplifyingRRSMean(), model.getSimplifyingRRSStdDev()),
				model.getAgentWealth(), model.getOwnedStock(), model.isUpdateConfidence(), model.isWeighFriends(),
				model.getWeighFriendsWithLinks(), model.getLossAversionType());
	}

	private void init(int id, Model model, double confidence, double simplifyingRRS, double cash, int shares,
			boolean updateConfidence, boolean weighFriends, double weighFriendsWithLinks, String lossAversionType) {
		this.id = id;
		this.model = model;
		this.confidence = confidence;
		this.simplifyingRRS = simplifyingRRS;
		this.cash = cash;
		this.updateConfidence = updateConfidence;
		this.weighFriends = weighFriends;
		this.weighFriendsWithLinks = weighFriendsWithLinks;
		this.lossAversionType = lossAversionType;

		int numStocks = model.getNumStocks();
		ownedStock = new int[numStocks];
		Arrays.fill(ownedStock, shares);
		lastNoise = new double[numStocks];
		Arrays.fill(lastNoise, -1);
		nextNewsTick = new double[numStocks];
		ownExpectation = new double[numStocks];
		friendsExpectation = new double[numStocks];
		expectedPrice = new double[numStocks];
		expecting = false;
		for (int i = 0; i < numStocks; i++) {
			nextNewsTick[i] = model.getTickCount() + newsInterval(i);
		}
		initialWealth = getTotalWealth();
		wealth = initialWealth;
	}

	/**
	 * A value drawn uniform between a and b, or normal with mean a and std dev b, kept within 0..1.
	 */
	private static double draw(boolean uniform, double a, double b) {
		double value = uniform ? Random.uniform.nextDoubleFromTo(a, b) : Random.normal.nextDouble(a, b);
		return Math.max(0, Math.min(1, value));
	}

	private int newsInterval(int stockID) {
		Market market = Market.getInstance();
		return Random.uniform.nextIntFromTo(market.getNoiseFreqMin(stockID), market.getNoiseFreqMax(stockID));
	}

	/**
	 * Notes the wealth, hands a dead agent to the model, updates the confidence from how last
	 * tick's expectations did and takes the news that is due.
	 */
	public void stepDataUpdate() {
		wealth = getTotalWealth();
		int shares = 0;
		for (int i = 0; i < ownedStock.length; i++) {
			shares += ownedStock[i];
		}
		if (cash <= 0 && shares == 0) {
			model.replaceDeadAgent(this);
		}

		Market market = Market.getInstance();
		if (updateConfidence && expecting) {
			double ownError = 0, friendsError = 0;
			for (int i = 0; i < ownedStock.length; i++) {
				ownError += Math.abs(ownExpectation[i] - market.getCurrentPrice(i));
				friendsError += Math.abs(friendsExpectation[i] - market.getCurrentPrice(i));
			}
			if (ownError < friendsError) {
				confidence = Math.min(1, confidence + CONFIDENCESTEP);
			} else if (ownError > friendsError) {
				confidence = Math.max(0, confidence - CONFIDENCESTEP);
			}
		}

		double tick = model.getTickCount();
		for (int i = 0; i < ownedStock.length; i++) {
			if (tick >= nextNewsTick[i]) {
				// News is a relative price change: 0.1 is +10 %
				lastNoise[i] = market.getUniformNoise(i)
						? Random.uniform.nextDoubleFromTo(market.getNoiseLevelMin(i), market.getNoiseLevelMax(i))
						: Random.normal.nextDouble(market.getNoiseLevelMean(i), market.getNoiseLevelStdDev(i));
				nextNewsTick[i] = tick + newsInterval(i);
			}
		}
	}

	/**
	 * The clarifying expectation: the current price changed by the latest news.
	 */
	public void stepOwnExpectations() {
		for (int i = 0; i < ownedStock.length; i++) {
			double price = Market.getInstance().getCurrentPrice(i);
			ownExpectation[i] = lastNoise[i] == -1 ? price : price * (1 + lastNoise[i]);
		}
	}

	/**
	 * The simplifying expectation from the friends' own ones, and the expected price that mixes it
	 * with the agent's own expectation.
	 */
	public void stepFriendsExpectations() {
		// Confidence 1 listens only to itself and 0 only to the friends; between the two the RRS
		// weighs the simplifying strategy.
		double own = confidence * (1 - simplifyingRRS);
		double social = (1 - confidence) * simplifyingRRS;
		double ownWeight = own + social > 0 ? own / (own + social) : confidence;

		ArrayList friends = getOutNodes();
		for (int i = 0; i < ownedStock.length; i++) {
			double sum = 0, byConfidence = 0, confidences = 0, byLinks = 0, links = 0;
			int count = 0;
			for (int j = 0; j < friends.size(); j++) {
				Agent friend = (Agent) friends.get(j);
				if (friend.model == null) {
					continue;
				}
				double expectation = friend.ownExpectation[i];
				int friendLinks = friend.getOutEdges().size();
				sum += expectation;
				count++;
				byConfidence += friend.confidence * expectation;
				confidences += friend.confidence;
				byLinks += friendLinks * expectation;
				links += friendLinks;
			}
			double average = count == 0 ? ownExpectation[i] : sum / count;
			if (weighFriends && count > 0) {
				double confidenceWeighed = confidences > 0 ? byConfidence / confidences : average;
				double linksWeighed = links > 0 ? byLinks / links : average;
				friendsExpectation[i] = (1 - weighFriendsWithLinks) * confidenceWeighed
						+ weighFriendsWithLinks * linksWeighed;
			} else {
				friendsExpectation[i] = average;
			}
			expectedPrice[i] = ownWeight * ownExpectation[i] + (1 - ownWeight) * friendsExpectation[i];
		}
		expecting = true;
	}

	/**
	 * Places one order, on the stock with the largest expected relative change as the loss
	 * aversion type weighs it: a buy from the cash when the expected price is above the current
	 * one, a sell from the shares held when below, limit at the expected price.
	 */
	public void stepTrading() {
		Market market = Market.getInstance();
		int stockID = -1;
		double value = 0;
		for (int i = 0; i < ownedStock.length; i++) {
			double price = market.getCurrentPrice(i);
			double weighed = weigh((expectedPrice[i] - price) / price);
			if (Math.abs(weighed) > Math.abs(value)) {
				stockID = i;
				value = weighed;
			}
		}
		if (stockID < 0) {
			return;
		}

		double limit = expectedPrice[stockID];
		double share = Math.min(1, Math.abs(value));
		if (value > 0) {
			if (cash > 0 && limit > 0) {
				market.addBuyOrder(stockID, (int) Math.ceil(share * cash / limit), limit, this);
			}
		} else if (ownedStock[stockID] > 0) {
			market.addSellOrder(stockID, (int) Math.ceil(share * ownedStock[stockID]), limit, this);
		}
	}

	private double weigh(double change) {
		if (!"Kahneman/Tversky".equals(lossAversionType)) {
			return change;
		}
		return change >= 0 ? Math.pow(change, VALUEEXPONENT) : -LOSSWEIGHT * Math.pow(-change, VALUEEXPONENT);
	}

	public int getID() {
		return id;
	}

	public double getCash() {
		return cash;
	}

	public void setCash(double cash) {
		this.cash = cash;
	}

	public int getOwnedStock(int stockID) {
		return ownedStock[stockID];
	}

	public void setOwnedStock(int stockID, int amount) {
		ownedStock[stockID] = amount;
	}

	/**
	 * Cash plus the shares at current prices.
	 */
	public double getTotalWealth() {
		double total = cash;
		for (int i = 0; i < ownedStock.length; i++) {
			total += ownedStock[i] * Market.getInstance().getCurrentPrice(i);
		}
		return total;
	}

	/**
	 * The total wealth as of this tick's data update.
	 */
	public double getWealth() {
		return wealth;
	}

	public double getInitialWealth() {
		return initialWealth;
	}

	public double getConfidence() {
		return confidence;
	}

	public double getSimplifyingRRS() {
		return simplifyingRRS;
	}

	public double getLastNoise(int stockID) {
		return lastNoise[stockID];
	}
}
