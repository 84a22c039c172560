/*
 * Stand-in for RePast 3 (not the toolkit itself): the value a histogram bins for one object.
 */
package uchicago.src.sim.analysis;

public interface BinDataSource {

	double getBinValue(Object o);
}
