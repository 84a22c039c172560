/*
 * Stand-in for RePast 3 (a plain stand-in for its charts, not the toolkit itself): a window that
 * draws each series' points in its colour, joined when connected, with a legend.
 */
package uchicago.src.sim.analysis;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Plot {

	private final JFrame frame;
	/** Series number to {name, colour, mark style, list of points}. */
	private final Map<Integer, Object[]> series = new TreeMap<>();
	private boolean connected;
	private double minX, maxX, minY, maxY;

	public Plot(String title) {
		frame = new JFrame(title);
		JPanel chart = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintSeries(g, getWidth(), getHeight());
			}
		};
		chart.setBackground(Color.white);
		chart.setPreferredSize(new Dimension(500, 350));
		frame.getContentPane().add(chart);
		frame.pack();
	}

	public synchronized void addLegend(int number, String name, Color colour, int markStyle) {
		Object[] entry = series(number);
		entry[0] = name;
		entry[1] = colour;
		entry[2] = markStyle;
	}

	private Object[] series(int number) {
		return series.computeIfAbsent(number, n -> new Object[] { "", Color.black, 0, new ArrayList<double[]>() });
	}

	public synchronized void plotPoint(double x, double y, int number) {
		((List<double[]>) series(number)[3]).add(new double[] { x, y });
	}

	public synchronized void clear(int number) {
		((List) series(number)[3]).clear();
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/** Fits the axes to the points. */
	public synchronized void fillPlot() {
		minX = minY = Double.MAX_VALUE;
		maxX = maxY = -Double.MAX_VALUE;
		for (Object[] entry : series.values()) {
			for (double[] point : (List<double[]>) entry[3]) {
				if (Double.isFinite(point[0]) && Double.isFinite(point[1])) {
					minX = Math.min(minX, point[0]);
					maxX = Math.max(maxX, point[0]);
					minY = Math.min(minY, point[1]);
					maxY = Math.max(maxY, point[1]);
				}
			}
		}
	}

	public void updateGraph() {
		frame.repaint();
	}

	public void display() {
		frame.setVisible(true);
	}

	public void dispose() {
		frame.dispose();
	}

	private synchronized void paintSeries(Graphics g, int width, int height) {
		if (minX > maxX) {
			return;
		}
		double spanX = Math.max(maxX - minX, 1e-9);
		double spanY = Math.max(maxY - minY, 1e-9);
		int legendY = 15;
		g.setColor(Color.black);
		g.drawString(String.format("%.3g", maxY), 2, 30);
		g.drawString(String.format("%.3g", minY), 2, height - 25);
		g.drawString(String.format("%.3g .. %.3g", minX, maxX), width / 2 - 40, height - 5);
		for (Object[] entry : series.values()) {
			g.setColor((Color) entry[1]);
			int lastX = 0, lastY = 0;
			boolean first = true;
			for (double[] point : (List<double[]>) entry[3]) {
				if (!Double.isFinite(point[0]) || !Double.isFinite(point[1])) {
					continue;
				}
				int x = 50 + (int) ((point[0] - minX) / spanX * (width - 70));
				int y = height - 30 - (int) ((point[1] - minY) / spanY * (height - 50));
				if ((Integer) entry[2] == 0) {
					g.fillRect(x - 1, y - 1, 3, 3);
				} else {
					g.drawOval(x - 2, y - 2, 5, 5);
				}
				if (connected && !first) {
					g.drawLine(lastX, lastY, x, y);
				}
				lastX = x;
				lastY = y;
				first = false;
			}
			if (!((String) entry[0]).isEmpty()) {
				g.drawString((String) entry[0], width - 160, legendY);
				legendY += 15;
			}
		}
	}
}
