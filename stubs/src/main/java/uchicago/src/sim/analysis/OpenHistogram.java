/*
 * Stand-in for RePast 3 (a plain stand-in for its charts, not the toolkit itself): a window with
 * bars counting a list's values in equal bins from the lower bound up to the largest value.
 */
package uchicago.src.sim.analysis;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class OpenHistogram {

	private final JFrame frame;
	private final int numBins;
	private final double lowerBound;
	private double yMax = 1;
	private List list;
	private BinDataSource source;
	private volatile int[] counts;
	private volatile double upperBound;

	public OpenHistogram(String title, int numBins, double lowerBound) {
		this.numBins = numBins;
		this.lowerBound = lowerBound;
		this.counts = new int[numBins];
		frame = new JFrame(title);
		JPanel bars = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintBars(g, getWidth(), getHeight());
			}
		};
		bars.setBackground(Color.white);
		bars.setPreferredSize(new Dimension(400, 300));
		frame.getContentPane().add(bars);
		frame.pack();
	}

	public void createHistogramItem(String name, List list, BinDataSource source) {
		this.list = list;
		this.source = source;
	}

	/**
	 * Only max is kept, as the height of a full bar; min is ignored, whereas RePast's setYRange
	 * sets both ends of the y axis.
	 */
	public void setYRange(double min, double max) {
		yMax = max;
	}

	public void display() {
		frame.setVisible(true);
	}

	/** Counts the values anew. */
	public void step() {
		double[] values = new double[list.size()];
		double max = lowerBound;
		for (int i = 0; i < values.length; i++) {
			values[i] = source.getBinValue(list.get(i));
			max = Math.max(max, values[i]);
		}
		int[] newCounts = new int[numBins];
		double width = (max - lowerBound) / numBins;
		for (double value : values) {
			if (value >= lowerBound) {
				newCounts[width > 0 ? Math.min(numBins - 1, (int) ((value - lowerBound) / width)) : 0]++;
			}
		}
		upperBound = max;
		counts = newCounts;
		frame.repaint();
	}

	private void paintBars(Graphics g, int width, int height) {
		int[] shown = counts;
		int barWidth = (width - 20) / numBins;
		for (int i = 0; i < numBins; i++) {
			int barHeight = (int) Math.min(height - 30, shown[i] / yMax * (height - 30));
			g.setColor(Color.blue);
			g.fillRect(10 + i * barWidth, height - 20 - barHeight, barWidth - 2, barHeight);
			g.setColor(Color.black);
			g.drawString(String.valueOf(shown[i]), 10 + i * barWidth, height - 22 - barHeight);
		}
		g.drawString(String.valueOf(lowerBound), 10, height - 5);
		g.drawString(String.format("%.1f", upperBound), width - 60, height - 5);
	}

	public void dispose() {
		frame.dispose();
	}
}
