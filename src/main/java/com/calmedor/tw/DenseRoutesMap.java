/*
 * Answers route queries by walking the edge list attached to each city's own node and treating
 * every edge as joining its two endpoints in either direction. Neighbours are turned into cities
 * through City.valueOf, so one node always maps to the same City instance.
 */
package com.calmedor.tw;

import com.meldavo.database.wrapper.EdgeWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A dense RoutesMap.
 */
public class DenseRoutesMap implements RoutesMap {

	private List<EdgeWrapper> edges;

	/**
	 * Create a RoutesMap with the given edges.
	 *
	 * @param edges the edges between the nodes of the map
	 */
	public DenseRoutesMap(List<EdgeWrapper> edges) {
		this.edges = edges;
	}

	/**
	 * Scans only a's edges and returns the first one that touches b's node, compared by reference.
	 */
	public int getDistance(City a, City b) {

		List<EdgeWrapper> edges = a.node.edges;

		for (EdgeWrapper edge : edges) {
			if (edge.nodeAObject == b.node || edge.nodeBObject == b.node) {

				// Scaling keeps fractional distances as integers: a distance of 0.5 becomes
				// 50000000. Distances above about 21.47 clamp to Integer.MAX_VALUE in the cast.
				double multiplier = 1E08;
				return (int) (edge.distance * multiplier);
			}
		}

		// A missing edge gives 0, which is the interface's no-route value.
		System.out.println("Distance not found for " + a.node.uuid + "    " + b.node.uuid);
		return 0;
	}

	public List<City> getDestinations(City c) {

		List<City> cities = new ArrayList<City>();
		City neighbour;

		List<EdgeWrapper> edgesList = c.node.edges;

		for (EdgeWrapper edge : edgesList) {

			// Whichever endpoint is not c becomes the neighbour.
			if (edge.nodeAObject == c.node)
				neighbour = City.valueOf(edge.nodeBObject);
			else
				neighbour = City.valueOf(edge.nodeAObject);
			// Parallel edges to the same node add that city only once.
			if (!cities.contains(neighbour))
				cities.add(neighbour);
		}

		return cities;
	}

	public List<City> getPredecessors(City c) {

		List<City> cities = new ArrayList<City>();
		City neighbour;

		List<EdgeWrapper> edgesList = c.node.edges;

		for (EdgeWrapper edge : edgesList) {

			// Uses the same rule as getDestinations, so every edge counts both ways.
			if (edge.nodeAObject == c.node)
				neighbour = City.valueOf(edge.nodeBObject);
			else
				neighbour = City.valueOf(edge.nodeAObject);
			if (!cities.contains(neighbour))
				cities.add(neighbour);
		}

		return cities;
	}
}
