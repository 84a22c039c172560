/*
 * Stand-in for RePast 3's Kamada-Kawai layout (a plain stand-in, not the toolkit itself): from the
 * circle, a fixed number of spring steps pulls linked nodes together and pushes all others apart.
 */
package uchicago.src.sim.gui;

import java.util.List;

import uchicago.src.sim.network.DefaultDrawableNode;

public class KamadaGraphLayout extends CircularGraphLayout {

	/**
	 * The surface and updateEveryN arguments are ignored, so nothing is redrawn while the layout
	 * runs, unlike RePast, which updates the surface every updateEveryN iterations.
	 */
	public KamadaGraphLayout(List nodeList, int width, int height, DisplaySurface surface, int updateEveryN) {
		super(nodeList, width, height);
	}

	@Override
	public void updateLayout() {
		super.updateLayout();
		int n = nodeList.size();
		double[] x = new double[n], y = new double[n];
		for (int i = 0; i < n; i++) {
			DefaultDrawableNode node = (DefaultDrawableNode) nodeList.get(i);
			x[i] = node.getX();
			y[i] = node.getY();
		}
		double k = 0.5 * Math.sqrt((double) width * height / Math.max(n, 1));
		for (int step = 0; step < 100; step++) {
			double[] dx = new double[n], dy = new double[n];
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++) {
					double ddx = x[i] - x[j], ddy = y[i] - y[j];
					double d = Math.max(0.01, Math.hypot(ddx, ddy));
					double force = i == j ? 0 : k * k / d;
					// Only direct out-links pull nodes together here, whereas Kamada-Kawai proper
					// gives every pair an ideal spacing from their shortest-path distance in the
					// graph.
					if (((DefaultDrawableNode) nodeList.get(i)).hasEdgeTo((DefaultDrawableNode) nodeList.get(j))) {
						force -= d * d / k;
					}
					dx[i] += ddx / d * force;
					dy[i] += ddy / d * force;
				}
			}
			double limit = width / 10.0 * (1 - step / 100.0);
			for (int i = 0; i < n; i++) {
				double d = Math.max(0.01, Math.hypot(dx[i], dy[i]));
				x[i] = Math.max(10, Math.min(width - 10, x[i] + dx[i] / d * Math.min(d, limit)));
				y[i] = Math.max(10, Math.min(height - 10, y[i] + dy[i] / d * Math.min(d, limit)));
			}
		}
		for (int i = 0; i < n; i++) {
			DefaultDrawableNode node = (DefaultDrawableNode) nodeList.get(i);
			node.setX(x[i]);
			node.setY(y[i]);
		}
	}
}
