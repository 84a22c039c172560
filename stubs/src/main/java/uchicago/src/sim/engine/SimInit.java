/*
 * Stand-in for RePast 3 (not the toolkit itself): loads a model into the controller window. The
 * parameter file and batch mode are not supported; every model runs in the window.
 */
package uchicago.src.sim.engine;

public class SimInit {

	public void loadModel(SimModelImpl model, String paramFile, boolean batch) {
		Controller controller = new Controller(model);
		controller.display();
		model.setup();
	}
}
