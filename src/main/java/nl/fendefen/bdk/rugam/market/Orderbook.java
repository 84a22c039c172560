package nl.fendefen.bdk.rugam.market;

import java.util.ArrayList;

import nl.fendefen.bdk.rugam.Agent;

/**
 * The orderbook contains an arraylist of buy and sell orders
 * from agents at all times.
 * It also keeps track of the total order value and the total
 * number of stocks ordered for all stocks.
 *
 * @see Market
 */
public class Orderbook {
	private ArrayList _buyList;
	private ArrayList _sellList;

	/**
	 * Per-stock sums indexed by stock ID. They cover the orders added since the last
	 * getAvgTradingPrice call for that stock.
	 */
	private double[] _totalPrice;
	private int[] _totalTraded;

	public Orderbook() {
		_sellList = new ArrayList();
		_buyList = new ArrayList();

		// The sizes are fixed from Market at construction, so a stock added to Market later has no
		// slot here.
		_totalPrice = new double[Market.getInstance().getNumberOfStocks()];
		_totalTraded = new int[Market.getInstance().getNumberOfStocks()];
	}

	/**
	 * Adds an order to the orderbook, an agent is only allowed to register one order.
	 *
	 * @param o order
	 */
	public void add(Order o) {
		int stockID = o.getStockID();
		int amount = o.getAmount();
		Agent a = o.getTradingAgent();

		// First drops any resting order of this agent on any stock, so each agent has at most one
		// order waiting in the lists.
		removeOldOrder(a);
		if (amount < 0) {
			System.err.println("amount<0");
		}
		// Uses the requested amount and limit before matching, so filled and unfilled orders count
		// alike. For example, 10 at 5 and 30 at 6 give 230 / 40 = 5.75.
		_totalPrice[stockID] += o.getLimit() * amount;
		_totalTraded[stockID] += amount;
		if (Double.isNaN(_totalPrice[stockID])) {
			System.err.println("_totalPrice[stockID] is nan");
		}
		if (Double.isNaN(_totalTraded[stockID])) {
			System.err.println("_totalTraded[stockID] is nan");
		}

		if (o.isBuyOrder()) {
			matchBuyOrder(o);
		}
		else {
			matchSellOrder(o);
		}
	}

	/**
	 * The new stock price is the average of the limits of all orders
	 * registered for the stock, weighted by their amounts.
	 *
	 * @param stockID
	 * @return the new stock price of stock with given ID
	 */
	public double getAvgTradingPrice(int stockID) {
		// no orders for this stock: keep the old price
		double avgPrice = Market.getInstance().getCurrentPrice(stockID);
		// If the sum is not positive, the current price is kept.
		if ((_totalPrice[stockID] + _totalTraded[stockID]) > 0) {
			avgPrice = _totalPrice[stockID] / _totalTraded[stockID];
			if (Double.isNaN(avgPrice)) {
				System.err.println("avgPrice is nan");
			}
		}
		// Resetting here means each call covers only the orders since the previous call.
		_totalPrice[stockID] = 0;
		_totalTraded[stockID] = 0;
		return avgPrice;
	}

	/**
	 * Tries to match the given buy order with an existing sell order.
	 * If successful, the cash and the shares of the buying agent and the
	 * selling agent (or agents) are redistributed accordingly.
	 * The price of the trade is an average of the buy and sell prices.
	 *
	 * @param o
	 */
	public void matchBuyOrder(Order o) {
		int stockID = o.getStockID();
		double limit = o.getLimit();
		Agent agent = o.getTradingAgent();

		// Stops once the order is filled. Sell orders are tried in list order, so older resting
		// orders fill first.
		for (int i = 0; o.getAmount() > 0 && i < _sellList.size(); i++) {
			Order matchOrder = (Order) _sellList.get(i);
			double matchLimit = matchOrder.getLimit();

			// Trades when the ask is at most the bid, at the midpoint price. For example, ask 9
			// and bid 11 trade at 10.
			if (matchOrder.getStockID() == stockID && matchLimit <= limit) {
				int matchAmount = matchOrder.getAmount();
				int amountTraded = Math.min(o.getAmount(), matchAmount);
				double tradingPrice = (matchLimit + limit) / 2.0;

				Agent matchAgent = matchOrder.getTradingAgent();

				o.setAmount(o.getAmount() - amountTraded);
				matchOrder.setAmount(matchAmount - amountTraded);


				double newAgentWealth = agent.getCash() - amountTraded *
						tradingPrice;
				double newMatchAgentWealth = matchAgent.getCash() +
						amountTraded *
						tradingPrice;

				// Negative cash is only reported. The trade is still applied.
				if (newAgentWealth < 0 || newMatchAgentWealth < 0) {
					System.err.println("neg wealth");
				}

				agent.setCash(newAgentWealth);
				matchAgent.setCash(newMatchAgentWealth);
				agent.setOwnedStock(stockID, agent.getOwnedStock(stockID) + amountTraded);
				matchAgent.setOwnedStock(stockID, matchAgent.getOwnedStock(stockID) - amountTraded);
				// Stepping i back keeps the index on the element that moved into the removed slot.
				if (matchOrder.getAmount() < 1) {
					_sellList.remove(i);
					i--;
				}
			}
		}

		// The unfilled remainder rests in the buy list for later sell orders.
		if (o.getAmount() > 0) {
			_buyList.add(o);
		}
	}

	/**
	 * Tries to match the given sell order with an existing buy order.
	 * If successful, the cash and the shares of the selling agent and the
	 * buying agent (or agents) are redistributed accordingly.
	 * The price of the trade is an average of the buy and sell prices.
	 *
	 * @param o
	 */
	public void matchSellOrder(Order o) {
		int stockID = o.getStockID();
		double limit = o.getLimit();
		Agent agent = o.getTradingAgent();

		for (int i = 0; o.getAmount() > 0 && i < _buyList.size(); i++) {
			Order matchOrder = (Order) _buyList.get(i);

			// This mirrors matchBuyOrder: a resting buy order matches when its limit is at least
			// this ask.
			if (matchOrder.getStockID() == stockID &&
					matchOrder.getLimit() >= limit) {
				int matchAmount = matchOrder.getAmount();
				int amountTraded = Math.min(o.getAmount(), matchAmount);

				double matchLimit = matchOrder.getLimit();
				double tradingPrice = (matchLimit + limit) / 2.0;

				Agent matchAgent = matchOrder.getTradingAgent();

				o.setAmount(o.getAmount() - amountTraded);
				matchOrder.setAmount(matchAmount - amountTraded);

				double newAgentWealth = agent.getCash() + amountTraded *
						tradingPrice;
				double newMatchAgentWealth = matchAgent.getCash() -
						amountTraded *
						tradingPrice;

				if (newAgentWealth < 0 || newMatchAgentWealth < 0) {
					System.err.println("neg wealth");
				}

				agent.setCash(newAgentWealth);
				matchAgent.setCash(newMatchAgentWealth);
				agent.setOwnedStock(stockID, agent.getOwnedStock(stockID) - amountTraded);
				matchAgent.setOwnedStock(stockID, matchAgent.getOwnedStock(stockID) + amountTraded);

				if (matchOrder.getAmount() < 1) {
					_buyList.remove(i);
					i--;
				}
			}
		}

		if (o.getAmount() > 0) {
			_sellList.add(o);
		}
	}

	/**
	 * checks if there is a previous order that must be removed
	 * (replaced).
	 *
	 * @param agent trying to register a new order
	 */
	private void removeOldOrder(Agent agent) {
		try {
			// Stepping the index back after a removal keeps the shifted element from being
			// skipped.
			for (int i = 0; i < _sellList.size(); i++) {
				Order o = (Order)_sellList.get(i);
				if (agent.equals(o.getTradingAgent())) {
					_sellList.remove(i);
					i--;
				}
			}

			for (int j = 0; j < _buyList.size(); j++) {
				Order o = (Order)_buyList.get(j);
				if (agent.equals(o.getTradingAgent())) {
					_buyList.remove(j);
					j--;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the order books, removes all buy and sell orders
	 */
	public void clear() {
		// Only the lists are emptied. The per-stock price and amount totals stay as they are.
		_sellList.clear();
		_buyList.clear();
	}
}
