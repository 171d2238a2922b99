/*
 * Finds shortest distances from one start city over the routes map, keeping for each reached city
 * its best distance and the city it was reached from. execute must run before getPredecessor, and
 * each run clears the previous results so the engine can be reused.
 */
package com.calmedor.tw;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Single-source shortest paths over a {@link RoutesMap} (Dijkstra's algorithm).
 * After {@link #execute(City, City)}, {@link #getPredecessor(City)} walks the
 * shortest path back from any reached city to the start.
 */
public class DijkstraEngine {

	private final RoutesMap map;

	private final Map<City, Long> distances = new HashMap<City, Long>();

	private final Map<City, City> predecessors = new HashMap<City, City>();

	public DijkstraEngine(RoutesMap map) {
		this.map = map;
	}

	/**
	 * Runs from start until destination is settled (or every reachable city,
	 * when destination is null).
	 */
	public void execute(City start, City destination) {
		distances.clear();
		predecessors.clear();
		Set<City> settled = new HashSet<City>();
		// City orders nothing (compareTo is always 0), so the queue orders entries by distance.
		PriorityQueue<Entry> queue = new PriorityQueue<Entry>();
		distances.put(start, 0L);
		queue.add(new Entry(start, 0L));
		while (!queue.isEmpty()) {
			Entry e = queue.poll();
			// A city can be queued several times with longer, outdated distances; only its first
			// poll, which carries the shortest distance, settles it, and later copies are skipped.
			if (!settled.add(e.city))
				continue;
			// Stopping early leaves unsettled cities with possibly non-final predecessors, but
			// every city on the chain back from the destination is settled, so that path is exact.
			if (e.city == destination)
				break;
			for (City next : map.getDestinations(e.city)) {
				if (settled.contains(next))
					continue;
				// Correct only when getDistance is never negative, since a settled city is never
				// reconsidered.
				long d = e.distance + map.getDistance(e.city, next);
				Long known = distances.get(next);
				if (known == null || d < known) {
					distances.put(next, d);
					predecessors.put(next, e.city);
					queue.add(new Entry(next, d));
				}
			}
		}
	}

	/**
	 * The city before c on the shortest path from the start; null for the start
	 * and for cities that were not reached.
	 */
	public City getPredecessor(City c) {
		return predecessors.get(c);
	}

	private static class Entry implements Comparable<Entry> {
		final City city;
		final long distance;

		Entry(City city, long distance) {
			this.city = city;
			this.distance = distance;
		}

		public int compareTo(Entry o) {
			return Long.compare(distance, o.distance);
		}
	}
}
