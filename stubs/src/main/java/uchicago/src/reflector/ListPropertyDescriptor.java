/*
 * Stand-in for RePast 3 (not the toolkit itself): the choice list the controller shows for a
 * model parameter.
 */
package uchicago.src.reflector;

public class ListPropertyDescriptor {

	private final String name;
	private final Object[] values;

	public ListPropertyDescriptor(String name, Object[] values) {
		this.name = name;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public Object[] getValues() {
		return values;
	}
}
