package nl.fendefen.bdk.rugam.test;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import nl.fendefen.bdk.rugam.Model;
import nl.fendefen.bdk.rugam.market.Market;
import uchicago.src.sim.engine.Controller;

/**
 * Works the program's windows as a user does: finds them by title, types into fields and presses
 * buttons.
 */
class Windows {

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("waited in vain");
			}
			sleep(20);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static Window find(String title) {
		for (Window window : Window.getWindows()) {
			String name = window instanceof Frame ? ((Frame) window).getTitle()
					: window instanceof Dialog ? ((Dialog) window).getTitle() : "";
			if (window.isShowing() && title.equals(name)) {
				return window;
			}
		}
		return null;
	}

	static Window await(String title) {
		waitFor(() -> find(title) != null);
		return find(title);
	}

	/** All components of the type within the container, in the order they were added. */
	static <T> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(all((Container) component, type));
			}
		}
		return found;
	}

	/** Presses the button without waiting, as a dialog it opens would block. */
	static void press(Window window, String text) {
		for (AbstractButton button : all(window, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				SwingUtilities.invokeLater(button::doClick);
				return;
			}
		}
		fail("no button " + text);
	}

	static void type(Window window, int field, String text) {
		onScreen(() -> all(window, JTextComponent.class).get(field).setText(text));
	}

	static void onScreen(Runnable action) {
		try {
			SwingUtilities.invokeAndWait(action);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Closes the message dialog of this title and gives its text. */
	static String confirm(String title) {
		Window dialog = await(title);
		String message = String.valueOf(all(dialog, JOptionPane.class).get(0).getMessage());
		onScreen(dialog::dispose);
		return message;
	}

	/** Runs setup and the seed, stock and agent windows with their defaults but for seed and size. */
	static Controller setUp(Model model, long seed, int agents) {
		Controller controller = new Controller(model);
		controller.setupSim();
		fill(seed, agents);
		return controller;
	}

	static void fill(long seed, int agents) {
		Window seedWindow = await("Set seed");
		type(seedWindow, 0, "" + seed);
		press(seedWindow, "Done");
		press(await("Add stocks"), "Done");
		confirm("New stock added");
		Window agentWindow = await("Add agent groups");
		type(agentWindow, 10, "" + agents);
		press(agentWindow, "Done");
		confirm("New group of agents added");
		waitFor(() -> !agentWindow.isShowing());
	}

	/** The prices of stock 0 over the given number of steps. */
	static double[] prices(Controller controller, int ticks) {
		double[] prices = new double[ticks];
		for (int i = 0; i < ticks; i++) {
			controller.stepSim();
			prices[i] = Market.getInstance().getCurrentPrice(0);
		}
		return prices;
	}

	static List agents(Model model) {
		try {
			Field field = Model.class.getDeclaredField("agentList");
			field.setAccessible(true);
			return (List) field.get(model);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static void closeAll() {
		onScreen(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}
}
