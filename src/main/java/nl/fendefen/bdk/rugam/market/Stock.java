/*
 * Holds one stock's current price, its price history and the noise and news-frequency parameters
 * read through Market. Prices change only through setNewPrice, which archives the outgoing price,
 * and getPastPrices reads that history newest first. The string constructor parses the six-slot
 * array built by the stock entry window. The numeric constructors set only the price, leaving
 * noise and frequency fields at Java defaults.
 */
package nl.fendefen.bdk.rugam.market;

import java.util.ArrayList;

public class Stock {

    private double _currentPrice;

    /**
     * Oldest price first, appended by setNewPrice.
     */
    private ArrayList _pastPrices;

    private double _noiseLevelMin;
    private double _noiseLevelMax;
    private double _noiseLevelMean;
    private double _noiseLevelStdDev;

    private int _noiseFreqMin;
    private int _noiseFreqMax;
    
    /**
     * True means the min/max pair applies and false means mean/std. dev.; after the string
     * constructor the other pair stays 0.0.
     */
    private boolean _uniformNoise;

    public Stock() {
        init(10.0);
    }

    public Stock(double initialPrice) {
        init(initialPrice);
    }
    
    public Stock(String noiseLevelMin, String noiseLevelMax, 
    		String noiseFreqMin, String noiseFreqMax, String initPrice,
    		String uniformNoise) {
    	
    	init(noiseLevelMin, noiseLevelMax, noiseFreqMin, noiseFreqMax, 
    		initPrice, uniformNoise);
    }

    private void init(double initialPrice) {
        _currentPrice = initialPrice;
        _pastPrices = new ArrayList();
    }

    private void init(String nlmin, String nlmax, String nfmin, String nfmax,
    		String initPrice, String uniformNoise) {
    	
    	// Boolean.valueOf gives true only for "true" in any letter case; any other text selects
    	// normal mode, and slots 0 and 1 are then read as mean and std. dev.
    	_uniformNoise = Boolean.valueOf(uniformNoise).booleanValue();
    	if(_uniformNoise) {
    		_noiseLevelMin = Double.parseDouble(nlmin);
    		_noiseLevelMax = Double.parseDouble(nlmax);
    	} else {
    		_noiseLevelMean = Double.parseDouble(nlmin);
    		_noiseLevelStdDev = Double.parseDouble(nlmax);
    	}
    	
    	// Decimal text such as "1.5" makes Integer.parseInt throw NumberFormatException, so the
    	// stock is not built.
    	_noiseFreqMin = Integer.parseInt(nfmin);
    	_noiseFreqMax = Integer.parseInt(nfmax);
    	
    	_currentPrice = Double.parseDouble(initPrice);
    	
    	_pastPrices = new ArrayList();
    }
    
    public double getCurrentPrice() {
        return _currentPrice;
    }

    /**
     * Example: at price 10, setNewPrice(11) appends 10 to history and makes 11 current.
     */
    public void setNewPrice(double newPrice) {
        _pastPrices.add(new Double(_currentPrice));
        _currentPrice = newPrice;
    }

    /**
     * Example: for history [10, 11, 12], amount 2 gives [12, 11] and amount 4 gives null.
     */
    public double[] getPastPrices(int amount) {
        if (_pastPrices.size() >= amount) {
            double[] returnArray = new double[amount];
            for (int i = 0; i < amount; i++) {
                returnArray[i] = ((Double) _pastPrices.get(
                        _pastPrices.size() - i - 1)).doubleValue();
            }
            return returnArray;
        }
        return null;
    }

    /**
     * Because amount equals the size, the check always passes, and an empty history gives a
     * zero-length array rather than null.
     */
    public double[] getAllPastPrices() {
        return getPastPrices(_pastPrices.size());
    }

    public double getPreviousPrice() {
        if (_pastPrices == null || _pastPrices.size() == 0) {
            return -1;
        }
        return ((Double) _pastPrices.get(_pastPrices.size() - 1)).doubleValue();
    }

    public int getNoiseFreqMax() {
        return _noiseFreqMax;
    }

    public void setNoiseFreqMax(int freqMax) {
        _noiseFreqMax = freqMax;
    }

    public int getNoiseFreqMin() {
        return _noiseFreqMin;
    }

    public void setNoiseFreqMin(int freqMin) {
        _noiseFreqMin = freqMin;
    }

    public double getNoiseLevelMax() {
        return _noiseLevelMax;
    }

    public void setNoiseLevelMax(double levelMax) {
        _noiseLevelMax = levelMax;
    }

    public double getNoiseLevelMin() {
        return _noiseLevelMin;
    }

    public void setNoiseLevelMin(double levelMin) {
        _noiseLevelMin = levelMin;
    }
    
    public double getNoiseLevelMean() {
        return _noiseLevelMean;
    }

    public void setNoiseLevelMean(double levelMean) {
        _noiseLevelMean = levelMean;
    }
    
    public double getNoiseLevelStdDev() {
        return _noiseLevelStdDev;
    }

    public void setNoiseLevelStdDev(double levelStdDev) {
        _noiseLevelStdDev = levelStdDev;
    }
    
    public boolean getUniformNoise() {
    	return _uniformNoise;
    }
    
    public void setUniformNoise(boolean uniformNoise) {
    	_uniformNoise = uniformNoise;
    }
}
