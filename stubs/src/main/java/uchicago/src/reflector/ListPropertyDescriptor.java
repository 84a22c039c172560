/*
 * Stand-in for RePast 3 (not the toolkit itself): the choice list the controller shows for a
 * model parameter.
 */
package uchicago.src.reflector;

public class ListPropertyDescriptor {

	private final Object[] values;

	/** The name is the parameter's; the controller finds the descriptor under it. */
	public ListPropertyDescriptor(String name, Object[] values) {
		this.values = values;
	}

	public Object[] getValues() {
		return values;
	}
}
