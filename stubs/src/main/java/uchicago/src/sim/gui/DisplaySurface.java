/*
 * Stand-in for RePast 3 (a plain stand-in for its display, not the toolkit itself): a window that
 * draws the network displays added to it.
 */
package uchicago.src.sim.gui;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import uchicago.src.sim.engine.SimEventListener;
import uchicago.src.sim.engine.SimModelImpl;

public class DisplaySurface extends JPanel implements SimEventListener {

	private final String name;
	private final List<Network2DDisplay> displays = new ArrayList<>();
	private JFrame frame;

	public DisplaySurface(SimModelImpl model, String name) {
		this.name = name;
	}

	public void addDisplayableProbeable(Network2DDisplay display, String name) {
		displays.add(display);
		setPreferredSize(display.getSize());
	}

	/** Zooming is not supported. */
	public void addZoomable(Network2DDisplay display) {
	}

	public void display() {
		if (frame == null) {
			frame = new JFrame(name);
			frame.getContentPane().add(this);
			frame.pack();
		}
		frame.setVisible(true);
	}

	public void updateDisplay() {
		repaint();
	}

	public void dispose() {
		if (frame != null) {
			frame.dispose();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		for (Network2DDisplay display : displays) {
			display.drawDisplay(g);
		}
	}

	/** Closes the window when the host exits. */
	public void simEventPerformed(int type) {
		if (type == EXIT) {
			dispose();
		}
	}
}
