package nl.fendefen.bdk.rugam.market;

import nl.fendefen.bdk.rugam.Agent;

/**
 * An order represents an offer to bid for the trade of a
 * number (_amount) of stock identified by its ID (_stockID).
 */
public class Order {
	private final boolean _isBuyOrder;
	private final int _stockID;
	private final double _limit;
	private final Agent _tradingAgent;

	/**
	 * This is the only mutable field. Matching lowers it as the order is partly filled, and an
	 * order below 1 is taken off its list.
	 */
	private int _amount;

	public Order(boolean isBuyOrder, int stockID, int amount,
			double limit, Agent tradingAgent) {
		_isBuyOrder = isBuyOrder;
		_stockID = stockID;
		_amount = amount;
		_limit = limit;
		_tradingAgent = tradingAgent;
	}

	public int getAmount() {
		return _amount;
	}

	public void setAmount(int amount) {
		_amount = amount;
	}

	public boolean isBuyOrder() {
		return _isBuyOrder;
	}

	public double getLimit() {
		return _limit;
	}

	public int getStockID() {
		return _stockID;
	}

	public Agent getTradingAgent() {
		return _tradingAgent;
	}
}
