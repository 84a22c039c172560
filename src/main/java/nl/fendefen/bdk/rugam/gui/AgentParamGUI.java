/*
 * Builds a Swing window where the user describes groups of market agents and hands the resulting
 * list to the Model. Each press of Add group reads the text fields and the selected radio buttons
 * into a fifteen-slot String array and appends it to agentGroups. Loading a file parses matching
 * lines into arrays of the same layout and appends them as well. Done, or the end of a file load,
 * passes the whole list to Model.setAgentGroups and hides the window. The list and numGroups
 * persist between presses, so groups accumulate until one of those two calls hands them over.
 */
package nl.fendefen.bdk.rugam.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import nl.fendefen.bdk.rugam.Model;

/**
 * Each instance keeps its own group list, so a newly built window starts with no groups. The model
 * sees nothing until doneActionPerformed or loadAgentsFromFile calls setAgentGroups.
 */
public class AgentParamGUI extends JFrame {

	//Window properties
	private Model _model;
	// Every group of agents has the following properties:
	// * Confidence of the agent
	// * Risk reduction strategy (amount of simplifying vs. clarifying RRS)
	// * Initial financial wealth
	// * Initial stock portfolio
	// * Size (number of agents in this group)
	private ArrayList agentGroups;

	//GUI components
	private JTextField confidenceMinText;
	private JTextField confidenceMaxText;
	private JTextField rrsMinText;
	private JTextField rrsMaxText;
	private JTextField wealthText;
	private JTextField sizeText;
	private JTextField stockText;

	private JTextField friendsWeightText;
	private JTextField newsLevelMinText;
	private JTextField newsLevelMaxText;
	private JTextField newsFreqMinText;
	private JTextField newsFreqMaxText;

	private JTextField confidenceMeanText;
	private JTextField confidenceStdDevText;
	private JTextField newsLevelMeanText;
	private JTextField newsLevelStdDevText;
	private JTextField rrsMeanText;
	private JTextField rrsStdDevText;

	private JButton helpButton;
	private JButton doneButton;
	private JButton addNewGroupButton;
	private JButton agentFileButton;
	private JButton networkFileButton;

	private JCheckBox updateConfidenceCheck;
	private JCheckBox weighFriendsCheck;

	private JRadioButton radioKahnemanTversky;
	private JRadioButton radioLinear;
	private JRadioButton confidenceUniformRadio;
	private JRadioButton confidenceNormalRadio;
	private JRadioButton newsLevelUniformRadio;
	private JRadioButton newsLevelNormalRadio;
	private JRadioButton rrsUniformRadio;
	private JRadioButton rrsNormalRadio;
	private ButtonGroup lossAversionGroup;
	private ButtonGroup confidenceGroup;
	private ButtonGroup newsLevelGroup;
	private ButtonGroup rrsGroup;

	double confidenceMin;
	double confidenceMax;
	double rrsMin;
	double rrsMax;
	double wealth;
	double size;
	double newsFreq;
	double newsLevel;
	/**
	 * Raised by each manual add in addNewGroupActionPerformed and addDefaultAgents but not by file
	 * loading. doneActionPerformed treats zero as meaning no group was added by hand.
	 */
	int numGroups = 0;

	public AgentParamGUI(Model model) {
		_model = model;
		setTitle("Add agent groups");
		setSize(450, 250);

		// Raw list whose entries are String arrays. Every field value is stored as text and is not
		// parsed or checked here.
		agentGroups = new ArrayList();

		getContentPane().setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;

		// Closing this window closes only this dialog; Setup in the controller starts over.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Create the controls
		helpButton = new JButton();
		helpButton.setText("Help");
		helpButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				helpActionPerformed();
			}
		});

		addNewGroupButton = new JButton();
		addNewGroupButton.setText("Add group");
		addNewGroupButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				addNewGroupActionPerformed();
			}
		});

		doneButton = new JButton();
		doneButton.setText("Done");
		doneButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				doneActionPerformed();
			}
		});

		agentFileButton = new JButton();
		agentFileButton.setText("Load agents from file");
		agentFileButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				loadAgentsFromFile();
			}
		});

		networkFileButton = new JButton();
		networkFileButton.setText("Load network from file");
		networkFileButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				loadNetworkFromFile();
			}
		});
		//Textfields
		confidenceMinText = new JTextField("0.0");
		confidenceMaxText = new JTextField("1.0");
		confidenceMeanText = new JTextField("0.5");
		confidenceStdDevText = new JTextField("0.2");
		rrsMinText = new JTextField("0.5");
		rrsMaxText = new JTextField("0.5");
		rrsMeanText = new JTextField("0.5");
		rrsStdDevText = new JTextField("0.1");
		wealthText = new JTextField("100");
		stockText = new JTextField("10");
		sizeText = new JTextField("100");
		newsLevelMinText = new JTextField("-0.2");
		newsLevelMaxText = new JTextField("0.2");
		newsLevelMeanText = new JTextField("0.0");
		newsLevelStdDevText = new JTextField("0.2");
		newsFreqMinText = new JTextField("1");
		newsFreqMaxText = new JTextField("1");
		friendsWeightText = new JTextField("0.5");

		//Checkboxes
		updateConfidenceCheck = new JCheckBox();
		weighFriendsCheck = new JCheckBox();

		//Radio buttons
		radioKahnemanTversky = new JRadioButton();
		radioLinear = new JRadioButton();
		radioLinear.setSelected(true);
		lossAversionGroup = new ButtonGroup();
		lossAversionGroup.add(radioKahnemanTversky);
		lossAversionGroup.add(radioLinear);

		confidenceUniformRadio = new JRadioButton();
		// A ButtonGroup keeps exactly one of its radios selected. Checking isSelected on the
		// uniform radio alone is therefore enough to tell which distribution the user chose.
		confidenceUniformRadio.setSelected(true);
		confidenceNormalRadio = new JRadioButton();
		confidenceGroup = new ButtonGroup();
		confidenceGroup.add(confidenceUniformRadio);
		confidenceGroup.add(confidenceNormalRadio);

		newsLevelUniformRadio = new JRadioButton();
		newsLevelUniformRadio.setSelected(true);
		newsLevelNormalRadio = new JRadioButton();
		newsLevelGroup = new ButtonGroup();
		newsLevelGroup.add(newsLevelUniformRadio);
		newsLevelGroup.add(newsLevelNormalRadio);

		rrsUniformRadio = new JRadioButton();
		rrsUniformRadio.setSelected(true);
		rrsNormalRadio = new JRadioButton();
		rrsGroup = new ButtonGroup();
		rrsGroup.add(rrsUniformRadio);
		rrsGroup.add(rrsNormalRadio);

		// Place the controls
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = GridBagConstraints.RELATIVE;

		// Rows run 0, 1, 6 to 9, 14, 15 and 16. GridBagLayout gives rows without components zero
		// height, so the skipped numbers leave no visible gaps.
		constraints.gridy = 0;
		constraints.gridx = 0;
		getContentPane().add(confidenceUniformRadio, constraints);
		constraints.gridx = 1;
		getContentPane().add(new JLabel("Confidence (min/max)"), constraints);
		constraints.gridx = 2;
		getContentPane().add(confidenceMinText, constraints);
		constraints.gridx = 3;
		getContentPane().add(confidenceMaxText, constraints);

		constraints.gridy = 1;
		constraints.gridx = 0;
		getContentPane().add(confidenceNormalRadio, constraints);
		constraints.gridx = 1;
		getContentPane().add(new JLabel("Confidence (mean/std dev)"), constraints);
		constraints.gridx = 2;
		getContentPane().add(confidenceMeanText, constraints);
		constraints.gridx = 3;
		getContentPane().add(confidenceStdDevText, constraints);

		// The uniform and normal risk-reduction rows repeat the confidence layout: radio, label,
		// then the two parameter fields in columns 2 and 3.
		constraints.gridy = 6;
		constraints.gridx = 0;
		getContentPane().add(rrsUniformRadio, constraints);
		constraints.gridx = 1;
		getContentPane().add(new JLabel("Simplifying risk reduction (min/max)"), constraints);
		constraints.gridx = 2;
		getContentPane().add(rrsMinText, constraints);
		constraints.gridx = 3;
		getContentPane().add(rrsMaxText, constraints);

		constraints.gridy = 7;
		constraints.gridx = 0;
		getContentPane().add(rrsNormalRadio, constraints);
		constraints.gridx = 1;
		getContentPane().add(new JLabel("Simplifying risk reduction (mean/std dev)"), constraints);
		constraints.gridx = 2;
		getContentPane().add(rrsMeanText, constraints);
		constraints.gridx = 3;
		getContentPane().add(rrsStdDevText, constraints);

		// Cash and share counts have no radio or second field. Their text box sits in column 3,
		// leaving column 2 empty.
		constraints.gridy = 8;
		constraints.gridx = 1;
		getContentPane().add(new JLabel("Initial wealth (cash)"), constraints);
		constraints.gridx = 3;
		getContentPane().add(wealthText, constraints);

		constraints.gridy = 9;
		constraints.gridx = 1;
		getContentPane().add(new JLabel("Initial wealth (stocks)"), constraints);
		constraints.gridx = 3;
		getContentPane().add(stockText, constraints);

		constraints.gridy = 14;
		constraints.gridx = 1;
		getContentPane().add(new JLabel("Number of agents in group"), constraints);
		constraints.gridx = 3;
		getContentPane().add(sizeText, constraints);

		// The three action buttons share one row below the inputs. The file loader gets a row of
		// its own beneath them.
		constraints.gridy = 15;
		constraints.gridx = 1;
		getContentPane().add(helpButton, constraints);
		constraints.gridx = 2;
		getContentPane().add(addNewGroupButton, constraints);
		constraints.gridx = 3;
		getContentPane().add(doneButton, constraints);

		constraints.gridy = 16;
		constraints.gridx = 1;
		getContentPane().add(agentFileButton, constraints);

	}
	//Help window
	private void helpActionPerformed() {
		// Describes the uniform and normal choices and the 0 to 1 meaning of confidence and
		// simplifying risk reduction. It also says the share count applies to every stock.
		String helpMessage = "This window allows you to set the parameters for the agents. \n\n" +
		"You can set the confidence of agents by choosing from which kind of distribution a random number \n" + 
		"should be picked. Either by the uniform distribution where you choose a minimum and maximum value, \n" +
		"or the normal distribution, where you pick a mean value and a standard deviation. The confidence \n" +
		"of agents will (during a simulation) never be under 0 or over 1. Where 0 will mean a total lack of \n" +
		"confidence (in such a case an agent will only listen to his friends and not himself) and 1 will mean \n" +
		"total confidence (where an agent will not listen to his friends at all).\n\n" +

		"The risk reduction option lets you choose how much of an agents risk reduction strategy will depend \n" + 
		"on a simplifying risk reduction strategy, as opposed to a clarifying risk reducation strategy. As with \n" +
		"confidence, you have a choice of letting the random number generator generate a number from a uniform \n" +
		"distribution with a minimum and maximum value, or from a normal distribution with a mean and a \n" +
		"standard deviation.  As with confidence, the value of this parameter will always be between 0 and 1. \n" +
		"A value of 0 will mean the agent will depend totally on a clarifying risk reduction strategy, while a \n" +
		"value of 1 will mean the agent will only use a simplifying risk reducing strategy. A value somewhere \n" +
		"between the two means the agent will make (weighted) use of both. For instance a value of 0.6 will mean \n" +
		"the agent will weigh the simplifying risk reducing strategy for 60% of his total and the clarifying for 40%.\n\n" +

		"The 'initial wealth (cash)' value is the amount of available cash agent will have at the start of the \n" +
		"simulation to buy stocks with. The 'initial wealth (stocks)' value is the number of shares the agents \n" +
		"will start with. Note that this number is for each individual stock. So if there are five stocks and \n" +
		"this parameter is set to 10, each agent will get 10 shares of each of the five stocks.\n\n";

		JOptionPane.showMessageDialog(this, helpMessage, "New stock added", JOptionPane.INFORMATION_MESSAGE);
	}
	//Adds a group of agents with the current settings to the agent list
	private void addNewGroupActionPerformed() {
		// Slot layout: 0 and 1 hold the confidence parameters, 2 and 3 the risk-reduction
		// parameters, 4 cash, 5 shares per stock, 6 group size. Slots 7 to 9 hold "true" or
		// "false" for whether confidence, risk reduction and news level use the uniform radio.
		// With the defaults this gives
		// {"0.0","1.0","0.5","0.5","100","10","100","true","true","true"} followed by five empty
		// strings.
		String[] values = new String[15];

		// All six parameter fields are read whatever the radios say. Only the pair matching the
		// selected distribution ends up in the array.
		String confmin = confidenceMinText.getText();
		String confmax = confidenceMaxText.getText();
		String confmean = confidenceMeanText.getText();
		String confstddev = confidenceStdDevText.getText();
		String rrsmin = rrsMinText.getText();
		String rrsmax = rrsMaxText.getText();
		String rrsmean = rrsMeanText.getText();
		String rrsstddev = rrsStdDevText.getText();
		String wealth = wealthText.getText();
		String stocks = stockText.getText();
		String sizep = sizeText.getText();

		// Incremented before the message is built, so the first group added is reported as Group
		// #1.
		numGroups++;
		String message = "Group #" + numGroups + "\n\nA group of " + sizep + " agents have been added.\n";

		// Confidence uniform or normal? And the parameters
		if (confidenceUniformRadio.isSelected()) {
			values[0] = confmin;
			values[1] = confmax;
			message += "Confidence uniformly distributed between " + confmin + " and " + confmax + ".\n";
		} else {
			values[0] = confmean;
			values[1] = confstddev;
			message += "Confidence normally distributed with mean of " + confmean + " and a standard deviation of " + confstddev + ".\n";
		}

		if (rrsUniformRadio.isSelected()) {
			values[2] = rrsmin;
			values[3] = rrsmax;
			message += "Simplifying risk reduction uniformly distributed between " + rrsmin + " and " + rrsmax + ". ";
		} else {
			values[2] = rrsmean;
			values[3] = rrsstddev;
			message += "Simplifying risk reduction normally distributed with a mean of  " + rrsmean + " and a standard deviation of " + rrsstddev + ".\n";
		}

		values[4] = wealth;
		message += "Initial wealth of " + wealth + " cash and " + stocks + " shares.\n";

		values[5] = stocks;
		values[6] = sizep;
		// String.valueOf turns each boolean into the text "true" or "false", matching the flag
		// text that loadAgentsFromFile reads back from file lines.
		values[7] = String.valueOf(confidenceUniformRadio.isSelected());
		values[8] = String.valueOf(rrsUniformRadio.isSelected());
		values[9] = String.valueOf(newsLevelUniformRadio.isSelected());
		// Empty strings fill slots 10 to 14, so every manually added array has the same
		// fifteen-element length as those built from a file.
		values[10] = "";
		values[11] = "";
		values[12] = "";
		values[13] = "";
		values[14] = "";

		// Appends unconditionally. Pressing the button twice with unchanged fields stores two
		// identical groups.
		agentGroups.add(values);

		JOptionPane.showMessageDialog(this, message, "New group of agents added", JOptionPane.INFORMATION_MESSAGE);
	}
	/**
	 * Fills the same first ten slots as addNewGroupActionPerformed from the current fields, with
	 * shorter message text. It stores a ten-element array rather than a fifteen-element one.
	 */
	private void addDefaultAgents() {
		numGroups++;
		String[] values = new String[10];

		String confmin = confidenceMinText.getText();
		String confmax = confidenceMaxText.getText();
		String confmean = confidenceMeanText.getText();
		String confstddev = confidenceStdDevText.getText();
		String rrsmin = rrsMinText.getText();
		String rrsmax = rrsMaxText.getText();
		String rrsmean = rrsMeanText.getText();
		String rrsstddev = rrsStdDevText.getText();
		String wealth = wealthText.getText();
		String stocks = stockText.getText();
		String sizep = sizeText.getText();

		String message = "Group #" + numGroups + "\n\nA group of " + sizep + " agents have been added.\n";

		// Confidence uniform or normal? And the parameters
		if (confidenceUniformRadio.isSelected()) {
			values[0] = confmin;
			values[1] = confmax;
			message += "Confidence between " + confmin + " and " + confmax + ".\n";
		} else {
			values[0] = confmean;
			values[1] = confstddev;
			message += "Confidence with a mean of " + confmean + " and a standard deviation of " + confstddev + ".\n";
		}

		if (rrsUniformRadio.isSelected()) {
			values[2] = rrsmin;
			values[3] = rrsmax;
			message += "Simplifying RRS between " + rrsmin + " and " + rrsmax + ". ";
		} else {
			values[2] = rrsmean;
			values[3] = rrsstddev;
			message += "Simplifying RRS with a mean of  " + rrsmean + " and a standard deviation of " + rrsstddev + ".\n";
		}

		values[4] = wealth;
		message += "Initial wealth of " + wealth + ".\n";

		values[5] = stocks;
		values[6] = sizep;
		values[7] = String.valueOf(confidenceUniformRadio.isSelected());
		values[8] = String.valueOf(rrsUniformRadio.isSelected());
		values[9] = String.valueOf(newsLevelUniformRadio.isSelected());

		agentGroups.add(values);

		JOptionPane.showMessageDialog(this, message, "New group of agents added", JOptionPane.INFORMATION_MESSAGE);
	}

	//Loading agent groups from a previously saved file
	private void loadAgentsFromFile() {
		String agentValues = "";
		// The chooser is first built for this directory, but setCurrentDirectory just below
		// replaces it with ./logs resolved against the working directory.
		String filename = File.separator + "tmp";
		final JFileChooser fc = new JFileChooser(new File(filename));

		JFrame frame = new JFrame();

		try {
			// If resolving the canonical path throws, only a stack trace is printed and the
			// chooser keeps its earlier start directory.
			fc.setCurrentDirectory(new File(new File("./logs").getCanonicalPath()));
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		fc.showOpenDialog(frame);
		File selFile = fc.getSelectedFile();
		// When nothing was chosen the method returns at once. The list, the model and the window's
		// visibility are left as they were.
		if (selFile == null) {
			return;
		}

		// Try-with-resources closes the reader on every path, including when readLine throws.
		try (BufferedReader reader = new BufferedReader(new FileReader(selFile.getCanonicalFile()))) {

			String line;
			while ((line = reader.readLine()) != null) {
				// Find lines of comma separated numbers, true/false flags and the loss aversion type
				// (Linear or Kahneman/Tversky), as agentvalues.txt saves them
				Pattern pattern = Pattern.compile("^[0-9.]+,[0-9.]+,[aeflrstuAEFLRSTU0-9.,hikmnvyK/]+$");
				Matcher matcher = pattern.matcher(line);
				// StringTokenizer drops empty fields, so ",," counts as a single separator. A
				// matching line therefore needs at least fifteen non-empty fields, or it is
				// skipped, and fields after the fifteenth are ignored.
				if (matcher.find() && new StringTokenizer(line, ",").countTokens() >= 15) {
					agentValues += line + "\n";
					StringTokenizer parser = new StringTokenizer(line, ",");

					// Copies the first fifteen tokens into the slot layout used by
					// addNewGroupActionPerformed. For example,
					// "0.0,1.0,0.5,0.5,100,10,100,true,true,true,1,1,1,1,1" passes both checks. It
					// yields confidence 0.0 and 1.0, cash "100", 10 shares per stock, group size
					// "100" and three "true" flags.
					String[] values = new String[15];
					for (int i=0; i<values.length; i++) {
						values[i] = parser.nextToken();
					}
					// File groups are appended after any groups already added by hand, so loading
					// adds to the list rather than replacing it.
					agentGroups.add(values);
				}
			}
			reader.close();
		} catch (IOException e) {
			System.err.println("ERROR AgentParamGUI.loadAgentsFromFile()");
			e.printStackTrace();
		}

		// Reached even after an IOException, in which case the model receives whatever groups were
		// collected before the failure.
		_model.setAgentGroups(agentGroups);
		// Hides rather than disposes, so the window and its list stay in memory.
		setVisible(false);
	}

	//Loading a network from file is not implemented
	private void loadNetworkFromFile() {
	}

	//Ready adding agents to the model.
	private void doneActionPerformed() {
		// With no group added by hand, one group is built from the current field values, with its
		// confirmation dialog. Pressing Done alone therefore still hands the model one group.
		if (numGroups == 0)
			addNewGroupActionPerformed();
		// The model receives the list itself. Groups added to this window later would appear in
		// the same list object.
		_model.setAgentGroups(agentGroups);
		setVisible(false);

	}
}
