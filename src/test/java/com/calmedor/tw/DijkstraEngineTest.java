/*
 * Builds a small undirected graph from NodeWrapper and EdgeWrapper objects and runs one
 * DijkstraEngine three times on it. After each run it checks the routes read back through
 * getPredecessor: to one target, to every node when the target is null, and from a node to itself.
 */
package com.calmedor.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.meldavo.database.wrapper.EdgeWrapper;
import com.meldavo.database.wrapper.NodeWrapper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DijkstraEngineTest {

	private final List<EdgeWrapper> edges = new ArrayList<EdgeWrapper>();

	private NodeWrapper node(String uuid) {
		ContentValues cv = new ContentValues();
		cv.put("uuid", uuid);
		return new NodeWrapper(cv);
	}

	/**
	 * Links the edge into the lists of both nodes and into the shared list that DenseRoutesMap
	 * receives.
	 */
	private void edge(NodeWrapper a, NodeWrapper b, double distance) {
		ContentValues cv = new ContentValues();
		cv.put("distance", distance);
		EdgeWrapper e = new EdgeWrapper(cv);
		e.nodeAObject = a;
		e.nodeBObject = b;
		a.edges.add(e);
		b.edges.add(e);
		edges.add(e);
	}

	/** Walks the predecessors back from the end, as NavigationUtils does. */
	private String path(DijkstraEngine engine, NodeWrapper end) {
		List<String> l = new ArrayList<String>();
		// Ends when getPredecessor returns null, which must be true for the start.
		for (City c = City.valueOf(end); c != null; c = engine.getPredecessor(c))
			l.add(c.node.uuid);
		Collections.reverse(l);
		return String.join(",", l);
	}

	@Test
	public void findsTheShortestPathByDistanceNotByHops() {
		NodeWrapper a = node("a"), b = node("b"), c = node("c"), d = node("d"), e = node("e"), f = node("f"), lone = node("lone");
		// a-b-d costs 0.02 in two hops and a-c-e-d costs 0.006 in three, so the path with more
		// hops must win.
		edge(a, b, 0.01);
		edge(d, b, 0.01); // given from the far end: edges are undirected
		edge(a, c, 0.002);
		edge(c, e, 0.002);
		edge(e, d, 0.002);
		edge(c, f, 0.0001);
		DijkstraEngine engine = new DijkstraEngine(new DenseRoutesMap(edges));

		engine.execute(City.valueOf(a), City.valueOf(d));
		assertEquals("a,c,e,d", path(engine, d));

		engine.execute(City.valueOf(d), null);
		// d-e-c-f costs 0.0041, and the direct d-b at 0.01 beats d-e-c-a-b at 0.016. lone has no
		// edge, so nothing reaches it.
		assertEquals("d,e,c,f", path(engine, f));
		assertEquals("d,b", path(engine, b));
		assertNull(engine.getPredecessor(City.valueOf(lone)));

		// a route to itself has no step
		engine.execute(City.valueOf(a), City.valueOf(a));
		assertEquals("a", path(engine, a));
	}
}
