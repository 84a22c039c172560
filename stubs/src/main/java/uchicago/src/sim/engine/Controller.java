/*
 * Stand-in for RePast 3's controller window (a plain stand-in for the host program, not the toolkit
 * itself): one row per model parameter and the buttons Setup, Step, Start, Pause and Stop.
 */
package uchicago.src.sim.engine;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uchicago.src.reflector.ListPropertyDescriptor;

public class Controller extends AbstractGUIController {

	private final SimModelImpl model;
	private final JFrame frame;
	/** One entry a parameter row: hands the row's value to the model's setter. */
	private final List<Runnable> parameterSetters = new ArrayList<>();
	private final List<SimEventListener> stopListeners = new ArrayList<>();
	private final List<SimEventListener> pauseListeners = new ArrayList<>();
	private final List<SimEventListener> exitListeners = new ArrayList<>();

	/** Taken from the model at the first Step or Start after setup; null before. */
	private Schedule schedule;
	private volatile double tick;
	private volatile boolean running;
	private boolean stopped;
	private Thread runner;

	public Controller(SimModelImpl model) {
		this.model = model;
		model.controller = this;

		frame = new JFrame(model.getName());
		JPanel parameters = new JPanel(new GridLayout(0, 2));
		for (String name : model.getInitParam()) {
			addParameterRow(parameters, name);
		}
		JPanel buttons = new JPanel();
		addButton(buttons, "Setup", e -> setupSim());
		addButton(buttons, "Step", e -> stepSim());
		addButton(buttons, "Start", e -> startSim());
		addButton(buttons, "Pause", e -> pauseSim());
		addButton(buttons, "Stop", e -> stopSim());
		frame.getContentPane().add(parameters, BorderLayout.CENTER);
		frame.getContentPane().add(buttons, BorderLayout.SOUTH);

		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exitSim();
			}
		});
		frame.pack();
	}

	private void addButton(JPanel panel, String text, ActionListener action) {
		JButton button = new JButton(text);
		button.addActionListener(action);
		panel.add(button);
	}

	/**
	 * Binds the parameter through the model's get/is and set methods: a choice list where the
	 * descriptors hold one, a check box for a boolean, a text field else.
	 */
	private void addParameterRow(JPanel panel, String name) {
		Method getter = findMethod("get" + name, 0);
		if (getter == null) {
			getter = findMethod("is" + name, 0);
		}
		Method setter = findMethod("set" + name, 1);
		if (getter == null || setter == null) {
			throw new IllegalArgumentException("No get and set method for parameter " + name);
		}
		Class type = setter.getParameterTypes()[0];
		Object value = invoke(getter);
		Object descriptor = model.descriptors.get(name);

		Supplier<Object> reader;
		if (descriptor instanceof ListPropertyDescriptor) {
			JComboBox box = new JComboBox(((ListPropertyDescriptor) descriptor).getValues());
			box.setSelectedItem(value);
			box.addActionListener(e -> setParameter(setter, box.getSelectedItem()));
			reader = box::getSelectedItem;
			add(panel, name, box);
		} else if (type == boolean.class) {
			JCheckBox box = new JCheckBox("", (Boolean) value);
			box.addActionListener(e -> setParameter(setter, box.isSelected()));
			reader = box::isSelected;
			add(panel, name, box);
		} else {
			JTextField field = new JTextField(String.valueOf(value), 8);
			reader = () -> parse(type, field.getText().trim());
			field.addActionListener(e -> setParameter(setter, reader.get()));
			add(panel, name, field);
		}
		parameterSetters.add(() -> setParameter(setter, reader.get()));
	}

	private void add(JPanel panel, String name, java.awt.Component input) {
		panel.add(new JLabel(name));
		input.setName(name);
		panel.add(input);
	}

	private static Object parse(Class type, String text) {
		try {
			if (type == int.class) {
				return Integer.valueOf(text);
			}
			if (type == double.class) {
				return Double.valueOf(text);
			}
			return text;
		} catch (NumberFormatException e) {
			System.err.println("Not a number: " + text);
			return null;
		}
	}

	private Method findMethod(String name, int parameterCount) {
		for (Method method : model.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
				return method;
			}
		}
		return null;
	}

	private Object invoke(Method method, Object... arguments) {
		try {
			return method.invoke(model, arguments);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void setParameter(Method setter, Object value) {
		if (value != null) {
			invoke(setter, value);
		}
	}

	public void display() {
		frame.setVisible(true);
	}

	public double getCurrentTime() {
		return tick;
	}

	public void addStopListener(SimEventListener listener) {
		stopListeners.add(listener);
	}

	public void addPauseListener(SimEventListener listener) {
		pauseListeners.add(listener);
	}

	public void addExitListener(SimEventListener listener) {
		exitListeners.add(listener);
	}

	/** Ends any run, sets the tick back to 0 and calls the model's setup again. */
	public void setupSim() {
		if (schedule != null && !stopped) {
			stopSim();
		}
		waitForRunner();
		schedule = null;
		stopped = false;
		tick = 0;
		applyParameters();
		model.setup();
	}

	/** Runs one tick. */
	public void stepSim() {
		if (beginSim()) {
			runTick();
		}
	}

	/** Runs ticks in a background thread until Pause, Stop or the model's stop(). */
	public void startSim() {
		if (!beginSim()) {
			return;
		}
		running = true;
		runner = new Thread(() -> {
			while (running) {
				runTick();
			}
		}, "Run");
		runner.start();
	}

	public void pauseSim() {
		if (running) {
			running = false;
			tell(pauseListeners, SimEventListener.PAUSE);
		}
	}

	/** Ends the run; Setup starts a new one. */
	public void stopSim() {
		running = false;
		if (schedule != null && !stopped) {
			stopped = true;
			tell(stopListeners, SimEventListener.STOP);
		}
	}

	private void exitSim() {
		stopSim();
		tell(exitListeners, SimEventListener.EXIT);
		System.exit(0);
	}

	/** Calls the model's begin() at the first Step or Start after setup; false if no tick may run. */
	private boolean beginSim() {
		if (running || stopped) {
			return false;
		}
		waitForRunner();
		applyParameters();
		if (schedule == null) {
			model.begin();
			schedule = model.getSchedule();
		}
		return true;
	}

	private void runTick() {
		tick++;
		try {
			schedule.execute(tick);
		} catch (RuntimeException e) {
			e.printStackTrace();
			stopSim();
		}
	}

	private void applyParameters() {
		for (Runnable setter : parameterSetters) {
			setter.run();
		}
	}

	private void waitForRunner() {
		if (runner != null && runner != Thread.currentThread()) {
			try {
				runner.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void tell(List<SimEventListener> listeners, int type) {
		for (SimEventListener listener : new ArrayList<>(listeners)) {
			listener.simEventPerformed(type);
		}
		model.fireSimEvent(type);
	}
}
