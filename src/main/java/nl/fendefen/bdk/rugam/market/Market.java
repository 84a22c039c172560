package nl.fendefen.bdk.rugam.market;

import java.util.ArrayList;

import nl.fendefen.bdk.rugam.Agent;

/**
 * Handles everything concerned with the market, order
 * handling and stocks.
 */
public final class Market {
    private ArrayList _stockList;
    private Orderbook _orderBook;

    /**
     * Used for thread safe singleton pattern
     */
    private static final class MarketHolder {
        /**
         * The JVM initializes MarketHolder on the first getInstance call. Class initialization is
         * thread-safe, so exactly one Market is created without locking.
         */
        static final Market market = new Market();
    }

    private Market() {}

    /**
     * initializes a number of stocks with the same initial price
     * @param numStocks
     * @param initialPrice
     */
    public void init(int numStocks, double initialPrice) {
        _stockList = new ArrayList();
        for (int i = 0; i < numStocks; i++) {
            _stockList.add(new Stock(initialPrice));
        }
        System.out.println("added stocks");
        // Orderbook sizes its arrays from getNumberOfStocks(), so the stock list must be filled
        // before the order book is created.
        _orderBook = new Orderbook();
    }

    /**
     * initializes several stock from custom stock parameters
     * @param numStocks
     * @param stocks
     */
    public void init(int numStocks, ArrayList stocks) {
        _stockList = new ArrayList();

        // The stocks list needs at least numStocks entries, each a String[6] in StockParamGUI's
        // order. Otherwise get or the cast throws.
        for (int i = 0; i < numStocks; i++) {
            String[] stockValues = (String[]) stocks.get(i);
            Stock s = new Stock(stockValues[0], stockValues[1],
                    stockValues[2], stockValues[3],
                    stockValues[4], stockValues[5]);
            _stockList.add(s);
        }
        _orderBook = new Orderbook();
    }

    public static Market getInstance() {
        return MarketHolder.market;
    }

    /**
     * Resolves all orders, ie. updates the price of all current stocks
     */
    public void resolveOrders() {
        // Stock i gets its price from order book slot i, so stock IDs are list indices.
        for (int i = 0; i < _stockList.size(); i++) {
            double price = _orderBook.getAvgTradingPrice(i);
            Stock s = (Stock) _stockList.get(i);
            s.setNewPrice(price);
        }
    }


    /**
     * Registers a buy order from an agent in the order list.
     * Amount is restricted by Agents wealth.
     * 
     * @param stockID
     * @param amount
     * @param limit
     * @param tradingAgent
     */
    public void addBuyOrder(int stockID, int amount, double limit,
                            Agent tradingAgent) {
        double agentWealth = tradingAgent.getCash();

        // Lowers the amount one share at a time until the cost fits the cash. For example, cash
        // 95, limit 10 and amount 12 becomes 9, because 90 <= 95.
        while (agentWealth < amount * limit) {
            amount--;
        }


        Order order = new Order(true, stockID, amount, limit, tradingAgent);
        _orderBook.add(order);
    }

    /**
     * Registers a sell order from agent in the order list.
     * Amount is restricted by owned stocks.
     * 
     * @param stockID
     * @param amount
     * @param limit
     * @param tradingAgent
     */
    public void addSellOrder(int stockID, int amount, double limit,
                             Agent tradingAgent) {
        int numStocksOwned = tradingAgent.getOwnedStock(stockID);

        // Caps the sale at the shares held. For example, owning 3 and asking to sell 5 gives 3.
        if (amount > numStocksOwned) {
            amount = numStocksOwned;
        }


        Order order = new Order(false, stockID, amount, limit, tradingAgent);
        _orderBook.add(order);
    }

    /**
     * The rest of the methods are mostly utility methods for getting values
     * about the current stock.
     */
    public double getCurrentPrice(int stockID) {
        // stockID is a list index. An index out of range throws IndexOutOfBoundsException.
        Stock stock = (Stock) _stockList.get(stockID);
        return stock.getCurrentPrice();
    }

    public double getNoiseLevelMin(int stockID) {
        Stock stock = (Stock) _stockList.get(stockID);
        return stock.getNoiseLevelMin();
    }

    public double getNoiseLevelMean(int stockID) {
        Stock stock = (Stock) _stockList.get(stockID);
        return stock.getNoiseLevelMean();
    }

    public double getNoiseLevelStdDev(int stockID) {
        Stock stock = (Stock) _stockList.get(stockID);
        return stock.getNoiseLevelStdDev();
    }

    public double getNoiseLevelMax(int stockID) {
        Stock stock = (Stock) _stockList.get(stockID);
        return stock.getNoiseLevelMax();
    }

    public boolean getUniformNoise(int stockID) {
        Stock stock = (Stock) _stockList.get(stockID);
        return stock.getUniformNoise();
    }

    public int getNoiseFreqMin(int stockID) {
        Stock stock = (Stock) _stockList.get(stockID);
        return stock.getNoiseFreqMin();
    }

    public int getNoiseFreqMax(int stockID) {
        Stock stock = (Stock) _stockList.get(stockID);
        return stock.getNoiseFreqMax();
    }

    public double[] getPastPrices(int stockID, int amount) {
        Stock stock = (Stock) _stockList.get(stockID);
        return stock.getPastPrices(amount);
    }

    public double[] getAllPastPrices(int stockID) {
        Stock stock = (Stock) _stockList.get(stockID);
        return stock.getAllPastPrices();
    }

    public ArrayList getStockList() {
        return _stockList;
    }
    
    public int getNumberOfStocks() {
    	return _stockList.size();
    }
}
