/*
 * Collects parameters for one or more simulated stocks from a small form and passes them to the
 * model as a list of string arrays. Each press of the add button reads every text field and the
 * selected distribution. It then appends a six-element array to the stocks list, increments the
 * counter and confirms with a dialog. The done button first adds one stock from the current fields
 * if none was added, then hands the list to the model and hides the window. Values are kept as raw
 * text, and Stock parses them later in the same slot order.
 */
package nl.fendefen.bdk.rugam.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import nl.fendefen.bdk.rugam.Model;

/**
 * This window lets the user enter values for new stocks
 * 
 */
public class StockParamGUI extends JFrame {

	/**
	 * For keeping track of how many stocks have been added
	 */
	private int numstocks = 0;

	/** Quick reference to the model object */
	private Model _model = null;

	/**
	 * Each element is a String[6]. Slots 0 and 1 hold min/max or mean/std. dev., depending on the
	 * radio choice. Slots 2 and 3 hold the frequency min and max, slot 4 the initial price, and
	 * slot 5 "true" or "false" for uniform noise. Stock's string constructor reads this same
	 * order.
	 */
	private ArrayList stocks;

	/**
	 * The constructor's defaults give a uniform range of -0.2 to 0.2, a frequency of 1 and an
	 * initial price of 10, so pressing Done at once yields one stock with those values.
	 */
	private JTextField noiseLevelMinText;
	private JTextField noiseLevelMaxText;
	private JTextField noiseLevelMeanText;
	private JTextField noiseLevelStdDevText;
	private JTextField noiseFreqMinText;
	private JTextField noiseFreqMaxText;
	private JTextField initPriceText;

	private JButton helpButton;
	private JButton addNewStockButton;
	private JButton doneButton;

	/**
	 * Neither radio button has a label; each sits in column 0 beside the row whose fields it
	 * selects, and the group lets only one be selected, uniform at first.
	 */
	private JRadioButton uniformRadio;
	private JRadioButton normalRadio;

	private ButtonGroup randomnessGroup;

	double noiseLevelMin;
	double noiseLevelMax;
	double noiseFreqMin;
	double noiseFreqMax;
	double initPrice;

	public StockParamGUI(Model model) {

		_model = model;
		setTitle("Add stocks");
		setSize(350, 150);
		stocks = new ArrayList();

		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// One constraints object is reused for every add and only gridx and gridy change between
		// components, which works because GridBagLayout copies the constraints on add.
		c.fill = GridBagConstraints.HORIZONTAL;

		// Closing this window closes only this frame; Setup in the controller starts over.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// help button
		helpButton = new JButton();
		helpButton.setText("Help");
		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				helpActionPerformed();
			}
		});

		// add new stock button
		addNewStockButton = new JButton();
		addNewStockButton.setText("Add this stock");
		addNewStockButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addNewStockActionPerformed();
			}
		});

		// done button
		doneButton = new JButton();
		doneButton.setText("Done");
		doneButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				doneActionPerformed();
			}
		});

		// text fields
		noiseLevelMinText = new JTextField("-0.2");
		noiseLevelMaxText = new JTextField("0.2");
		noiseLevelMeanText = new JTextField("0.0");
		noiseLevelStdDevText = new JTextField("0.2");
		noiseFreqMinText = new JTextField("1");
		noiseFreqMaxText = new JTextField("1");
		initPriceText = new JTextField("10");

		// radio buttons
		uniformRadio = new JRadioButton();
		uniformRadio.setSelected(true);
		normalRadio = new JRadioButton();
		randomnessGroup = new ButtonGroup();
		randomnessGroup.add(uniformRadio);
		randomnessGroup.add(normalRadio);

		// layout

		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;

		// Rows are 0 uniform range, 1 normal mean and std. dev., 2 frequency, 3 initial price
		// (column 3, with column 2 left empty) and 4 the three buttons.
		c.gridy = 0;
		c.gridx = 0;
		getContentPane().add(uniformRadio, c);
		c.gridx = 1;
		getContentPane().add(new JLabel("News level (min/max)"), c);
		c.gridx = 2;
		getContentPane().add(noiseLevelMinText, c);
		c.gridx = 3;
		getContentPane().add(noiseLevelMaxText, c);

		c.gridy = 1;
		c.gridx = 0;
		getContentPane().add(normalRadio, c);
		c.gridx = 1;
		getContentPane().add(new JLabel("News level (mean & std.dev.)"), c);
		c.gridx = 2;
		getContentPane().add(noiseLevelMeanText, c);
		c.gridx = 3;
		getContentPane().add(noiseLevelStdDevText, c);

		c.gridy = 2;
		c.gridx = 1;
		getContentPane().add(new JLabel("News frequency (min/max)"), c);
		c.gridx = 2;
		getContentPane().add(noiseFreqMinText, c);
		c.gridx = 3;
		getContentPane().add(noiseFreqMaxText, c);

		c.gridy = 3;
		c.gridx = 1;
		getContentPane().add(new JLabel("Initial price"), c);
		c.gridx = 3;
		getContentPane().add(initPriceText, c);

		c.gridy = 4;
		c.gridx = 1;
		getContentPane().add(helpButton, c);
		c.gridx = 2;
		getContentPane().add(addNewStockButton, c);
		c.gridx = 3;
		getContentPane().add(doneButton, c);
	}

	/**
	 * Shows fixed explanatory text; it reads no state and changes nothing.
	 */
	private void helpActionPerformed() {
		String helpMessage = "This window allows you to add new stocks to the simulation. You can set the \n"
			+ "bandwith of news (noise), the frequency at which it  can be updated, and the initial price.\n\n"
			+ "The noise level allows you to set a minimum and a maximum value, they both \n"
			+ "have to be between -1 and +1. Alternatively you can set a mean value and a \n"
			+ "standard deviation.\n"
			+ "In either case the values will be used to generate random numbers to represent news. \n"
			+ "The news will be relative to the current price, so for instance, a news level of \n"
			+ "min -0.2/max 0.2 will mean that each time news is given out, a random number between \n"
			+ "-0.2 and 0.2 will be generated, this will represent a procentual change of between \n"
			+ "-20% and +20%. The normally distributed levels work the same way, in that a number will \n"
			+ "be generated, but instead of of a uniform chance between two values, it will be picked \n"
			+ " with a high chance of the mean value.\n\n"
			+ "The frequency allows you to set how often the stock's base news value will be updated. \n"
			+ "The value is the amount of time steps between updates. The value 1 means the news value \n"
			+ "is updated time step.\n"
			+ "Note that the news frequency is a value that is set per agent during the simulation run. \n"
			+ "For instance if the frequency is set to min 1 and max 100, each agent will receive news \n"
			+ "somewhere between one and hundred timesteps, this can be different for different agents. \n"
			+ "In addition to this, once an agent has received news, a new random number will be generated \n"
			+ "between the frequency min and max values determining when that particular agent will \n"
			+ "receive news the next time.\n\n"
			+ "The initial price is the starting price of the stock.";
		JOptionPane.showMessageDialog(this, helpMessage, "New stock added",
			JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Reads all fields as text and picks which noise pair to store from the radio selection,
	 * building the confirmation text alongside the values array. Example: with defaults and
	 * uniform selected, stock #1 stores {"-0.2","0.2","1","1","10","true"}.
	 */
	private void addNewStockActionPerformed() {
		numstocks++; // add to the stock counter

		String[] values = new String[6];
		String message = "";

		String nlmin = noiseLevelMinText.getText();
		String nlmax = noiseLevelMaxText.getText();
		String nlmean = noiseLevelMeanText.getText();
		String nlstddev = noiseLevelStdDevText.getText();
		String nfmin = noiseFreqMinText.getText();
		String nfmax = noiseFreqMaxText.getText();
		String initp = initPriceText.getText();
		// Slot 5 records the choice as the text "true" or "false", which Stock turns back into a
		// boolean.
		String noiseuniform = String.valueOf(uniformRadio.isSelected());

		message = "Stock #" + numstocks + "\n\nA stock has been added with the following values: \n";

		// check radio button
		if (normalRadio.isSelected()) {
			message += "News normally distributed with mean of " + nlmean
				+ " and standard deviation of " + nlstddev + ".\n";
			values[0] = nlmean;
			values[1] = nlstddev;
		}
		else {
			message += "News uniformly distributed between " + nlmin + " and " + nlmax + ". \n";
			values[0] = nlmin;
			values[1] = nlmax;
		}

		// check if the frequency values are the same
		if (nfmin.equals(nfmax)) {
			message += "News updated every " + nfmin + " time steps. \n";
		}
		else {
			message += "News updated between every " + nfmin + " and " + nfmax + " time steps. \n";
		}

		message += "Initial price: " + initp + ".";

		values[2] = nfmin;
		values[3] = nfmax;
		values[4] = initp;
		values[5] = noiseuniform;
		// Each call allocates its own array, so later edits to the fields leave already stored
		// stocks unchanged.
		stocks.add(values);

		JOptionPane.showMessageDialog(this, message, "New stock added",
			JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * This method is not used, it adds a stock from the current field
	 * values and shows a confirmation message
	 */
	private void addDefaultStock() {
		numstocks++; // add to the stock counter

		String[] values = new String[6];
		String message = "";

		String nlmin = noiseLevelMinText.getText();
		String nlmax = noiseLevelMaxText.getText();
		String nlmean = noiseLevelMinText.getText();
		String nlstddev = noiseLevelMaxText.getText();
		String nfmin = noiseFreqMinText.getText();
		String nfmax = noiseFreqMaxText.getText();
		String initp = initPriceText.getText();
		String noiseuniform = String.valueOf(uniformRadio.isSelected());

		// Both branches below overwrite this message.
		message = "Stock #" + numstocks
			+ "\n\nA stock has been added with an initial price of " + initp + ".";

		// check radio button
		if (normalRadio.isSelected()) {
			message = "Stock #" + numstocks
				+ "\n\nA stock has been added with the following values:\n"
				+ "Noise between " + nlmin + " and " + nlmax + "\n"
				+ "Frequency between " + nfmin + " and " + nfmax + "\n"
				+ "Initial price: " + initp + ".";
			values[0] = nlmin;
			values[1] = nlmax;
		}
		else {
			message = "Stock #" + numstocks
				+ "\n\nA stock has been added with the following values:\n"
				+ "Noise with mean of " + nlmean + " and standard deviation of " + nlstddev + "\n"
				+ "Frequency between " + nfmin + " and " + nfmax + "\n"
				+ "Initial price: " + initp + ".";
			values[0] = nlmean;
			values[1] = nlstddev;
		}

		values[2] = nfmin;
		values[3] = nfmax;
		values[4] = initp;
		values[5] = noiseuniform;
		stocks.add(values);

		JOptionPane.showMessageDialog(this, message, "New stock added",
			JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * With no stock added, one is added from the current fields, with its dialog shown, so the
	 * list handed over here is never empty. Hiding keeps the frame and its list, so a second Done
	 * passes the same list object again.
	 */
	private void doneActionPerformed() {
		if (numstocks == 0) {
			// user hasn't entered any stocks
			addNewStockActionPerformed();
		}

		_model.setStocks(stocks);

		setVisible(false);
	}
}
