package com.calmedor.tw;

import com.meldavo.database.wrapper.NodeWrapper;

import java.util.Hashtable;

/**
 * A city in a traveling salesperson problem. Cities are immutable and the
 * factory method <code>valueOf</code> will always return the same object
 * per input.
 *
 * @see RoutesMap
 */
public final class City implements Comparable<City> {

	/**
	 * Keyed by node, so valueOf gives one City per node until clear() empties the cache.
	 */
	private static Hashtable<NodeWrapper, City> nodes = new Hashtable<NodeWrapper, City>();

	public static void clear() {
		nodes.clear();
	}

	public static City valueOf(NodeWrapper n) {
		City c = nodes.get(n);
		if (c == null) {
			c = new City(n);
			nodes.put(n, c);
		}

		return c;
	}

	public final NodeWrapper node;

	/**
	 * You can't creat a City directly; use the factory method
	 * <code>valueOf</code> instead.
	 */
	private City(NodeWrapper n) {
		node = n;
	}

	@Override
	public boolean equals(Object x) {
		return x == this ? true : equals((City)x);
	}

	private boolean equals(City that) {
		// Equality is node identity, not NodeWrapper.equals.
		return this.node == that.node;
	}

	public int compareTo(City c) {
		// Every pair compares as equal, so sorting gives cities no order.
		return 0;
	}
}
