package com.calmedor.tw;

import java.util.List;

/**
 * A map of routes betwen cities. There is no dictionary of cities.
 *
 * @see DenseRoutesMap
 * @see City
 */
public interface RoutesMap {

	/**
	 * Returns the distance from a to b, or 0 if no route exists.
	 */
	public int getDistance(City a, City b);

	/**
	 * Returns a list of all cities that we might travel to next, given that
	 * we're at <code>c</code> now.
	 */
	public List<City> getDestinations(City c);

	/**
	 * Returns a list of all cities from which <code>c</code> can be reached directly.
	 */
	public List<City> getPredecessors(City c);
}
