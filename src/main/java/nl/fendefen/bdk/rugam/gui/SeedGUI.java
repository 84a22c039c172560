package nl.fendefen.bdk.rugam.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import nl.fendefen.bdk.rugam.Model;

/**
 * Small window for viewing and changing the random number seed the model uses.
 */
public class SeedGUI extends JFrame {

	private Model _model;
	private JTextField seedText;
	private JButton helpButton;
	private JButton doneButton;

	private long seed;

	public SeedGUI(Model model) {
		_model = model;
		setTitle("Set seed");
		setSize(200, 100);

		// The field starts with the model's current seed, so pressing Done without editing passes
		// the same value back.
		seed = _model.getRngSeed();

		getContentPane().setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;

		// Closing this window closes only this dialog; Setup in the controller opens it again.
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

		doneButton = new JButton();
		doneButton.setText("Done");
		doneButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				doneActionPerformed();
			}
		});

		// Text fields
		seedText = new JTextField(10);
		seedText.setText(""+seed);

		// Place the controls
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = GridBagConstraints.RELATIVE;

		constraints.gridy = 0;
		constraints.gridx = 0;
		getContentPane().add(new JLabel("Seed:"), constraints);
		constraints.gridx = 1;
		getContentPane().add(seedText, constraints);

		constraints.gridy = 1;
		constraints.gridx = 0;
		getContentPane().add(helpButton, constraints);
		constraints.gridx = 1;
		getContentPane().add(doneButton, constraints);

	}

	private void helpActionPerformed() {
		String helpMessage = "This window lets you set the seed used to generate random numbers during the simulation. ";

		JOptionPane.showMessageDialog(this, helpMessage, "New stock added", JOptionPane.INFORMATION_MESSAGE);
	}

	//Ready returning to the Model after setting the Seed.
	private void doneActionPerformed() {
		// Long.parseLong accepts only a plain integer: empty text, decimals such as "12.5" or
		// surrounding spaces throw NumberFormatException. In that case a message says so, setSeed
		// is not called and the window stays visible.
		long newSeed;
		try {
			newSeed = Long.parseLong(seedText.getText());
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "The seed must be a whole number.", "Invalid seed", JOptionPane.ERROR_MESSAGE);
			return;
		}
		_model.setSeed(newSeed);
		setVisible(false);
	}
}
