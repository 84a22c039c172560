/*
 * Stand-in for RePast 3 (not the toolkit itself): records, at each call of record(), the tick and
 * the values of its sources, and writes the rows kept to a tab-separated file.
 */
package uchicago.src.sim.analysis;

import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import uchicago.src.sim.engine.SimModelImpl;

public class DataRecorder {

	private final String fileName;
	private final SimModelImpl model;
	private final List<String> headers = new ArrayList<>();
	private final List<Object[]> sources = new ArrayList<>();
	private final StringBuilder rows = new StringBuilder();
	private boolean written;

	public DataRecorder(String fileName, SimModelImpl model) {
		this.fileName = fileName;
		this.model = model;
	}

	/** A column whose value is what the object's method returns. */
	public void createObjectDataSource(String header, Object object, String methodName) {
		try {
			sources.add(new Object[] { object, object.getClass().getMethod(methodName) });
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e);
		}
		headers.add(header);
	}

	public void record() {
		rows.append(model.getTickCount());
		for (Object[] source : sources) {
			try {
				rows.append('\t').append(((Method) source[1]).invoke(source[0]));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		rows.append('\n');
	}

	/** Writes the rows kept since the last write; the first write makes the file anew, with a header. */
	public void write() {
		try (FileWriter writer = new FileWriter(fileName, written)) {
			if (!written) {
				writer.write("tick\t" + String.join("\t", headers) + "\n");
			}
			writer.write(rows.toString());
			rows.setLength(0);
			written = true;
		} catch (IOException e) {
			System.err.println("Cannot write " + fileName + ": " + e);
		}
	}
}
