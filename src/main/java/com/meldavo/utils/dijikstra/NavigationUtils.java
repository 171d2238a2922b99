/*
 * Loads a navigation graph from two content providers and answers shortest-route queries over it.
 * initForNavigation reads every node row, then every edge row that touches one of those nodes, and
 * links each edge to both endpoint wrappers. Endpoints that are not among the loaded nodes get
 * bare placeholder wrappers. The edge list feeds a DenseRoutesMap. calculateShortestPath needs
 * that map, so initForNavigation must run first; it runs a DijkstraEngine and rebuilds the route
 * as a list of edges by walking predecessors back from the destination. The node list also backs
 * index and annotation lookups.
 */
package com.meldavo.utils.dijikstra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.meldavo.database.Edge;
import com.meldavo.database.Nodes;
import com.meldavo.database.wrapper.EdgeWrapper;
import com.meldavo.database.wrapper.NodeWrapper;
import com.meldavo.utils.Utils;
import com.calmedor.tw.City;
import com.calmedor.tw.DenseRoutesMap;
import com.calmedor.tw.DijkstraEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class NavigationUtils {

	/**
	 * Filled by initForNavigation. The same list object is handed to the DenseRoutesMap.
	 */
	private List<EdgeWrapper> edges = new Vector<EdgeWrapper>();

	private List<NodeWrapper> nodes = new Vector<NodeWrapper>();

	/**
	 * Built once per load and reused by every search. It stays unset when no nodes were loaded.
	 */
	private DenseRoutesMap denseRouteMap;

	public void initForNavigation(Context context) {
		// The load runs only when either list is empty, so repeated calls are cheap. nodes is
		// cleared first so that a reload after an edge-less load does not duplicate nodes.
		if (nodes.size() == 0 || edges.size() == 0) {
			nodes.clear();

			// Maps uuid to wrapper so that edge rows can be attached to node objects. It is
			// discarded at the end of the load.
			Hashtable<String, NodeWrapper> nodeUuidtable = new Hashtable<String, NodeWrapper>();

			Cursor c = context.getContentResolver().query(Nodes.NodesMetaData.CONTENT_URI, null, null, null, null);
			StringBuilder sb = new StringBuilder();
			while (c.moveToNext()) {
				ContentValues nodesValues = new ContentValues();
				Utils.copyCursorToContentValues(c, nodesValues);
				NodeWrapper node = new NodeWrapper(nodesValues);
				nodeUuidtable.put(node.uuid, node);
				nodes.add(node);
				// Builds a quoted, comma-separated uuid list such as 'a','b', for the IN clauses
				// of the edge query.
				sb.append("'").append(node.uuid).append("',");
			}
			c.close();
			// With no nodes the edge query is skipped entirely.
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
				StringBuilder queryBuilder = new StringBuilder();
				// Selects edges with either endpoint among the loaded nodes, so edges leading out
				// to unloaded nodes are included too.
				queryBuilder.append("node_a").append(" in (").append(sb).append(") or ");
				queryBuilder.append("node_b").append(" in (").append(sb).append(")");
				c = context.getContentResolver().query(Edge.EdgeMetaData.CONTENT_URI, null, queryBuilder.toString(), null, null);

				denseRouteMap = new DenseRoutesMap(edges);
				while (c.moveToNext()) {
					ContentValues edgeValues = new ContentValues();
					Utils.copyCursorToContentValues(c, edgeValues);
					EdgeWrapper edge = new EdgeWrapper(edgeValues);
					edge.nodeAObject = nodeUuidtable.get(edgeValues.getAsString("node_a"));
					edge.nodeBObject = nodeUuidtable.get(edgeValues.getAsString("node_b"));

					// An unknown endpoint gets a wrapper holding only its uuid. Registering it in
					// the table makes later edges to the same uuid share that one wrapper.
					if (edge.nodeBObject == null) {
						ContentValues cv = new ContentValues();
						cv.put("uuid", edgeValues.getAsString("node_b"));
						NodeWrapper nodeWrapped = new NodeWrapper(cv);
						nodeUuidtable.put(edgeValues.getAsString("node_b"), nodeWrapped);
						edge.nodeBObject = nodeWrapped;
					}
					if (edge.nodeAObject == null) {
						ContentValues cv = new ContentValues();
						cv.put("uuid", edgeValues.getAsString("node_a"));
						NodeWrapper nodeWrapped = new NodeWrapper(cv);
						nodeUuidtable.put(edgeValues.getAsString("node_a"), nodeWrapped);
						edge.nodeAObject = nodeWrapped;
					}

					// Each edge is registered on both endpoints, so adjacency is undirected;
					// getEdge relies on this.
					edge.nodeAObject.edges.add(edge);
					edge.nodeBObject.edges.add(edge);

					edges.add(edge);
				}

				c.close();
			}
			nodeUuidtable.clear();
		}

	}

	public List<EdgeWrapper> calculateShortestPath(NodeWrapper nodeA, NodeWrapper nodeB) {
		// Each time we want to make a new search, re-use the generated graph
		// and simply pass a new DijkstraEngine to it.
		final DijkstraEngine engine = new DijkstraEngine(denseRouteMap);

		// Requires initForNavigation to have built denseRouteMap.
		engine.execute(City.valueOf(nodeA), City.valueOf(nodeB));

		ArrayList<EdgeWrapper> path = new ArrayList<EdgeWrapper>();
		NodeWrapper previous = null;
		// rewind the path from the destination back to the start
		for (City city = City.valueOf(nodeB); city != null; city = engine.getPredecessor(city)) {
			if(previous!=null)
				path.add(getEdge(previous, city.node));
			previous = city.node;
		}
		System.out.println(path.size());
		// and reverse it so it's in the expected order instead
		Collections.reverse(path);
		return path;
	}

	/**
	 * Scans the adjacency of start for an edge with end on either side, comparing wrappers by
	 * identity. The first match wins, and the result is null when none matches.
	 */
	private EdgeWrapper getEdge(NodeWrapper start, NodeWrapper end) {
		List<EdgeWrapper> edges = start.edges;
		
		for (EdgeWrapper wrapper : edges) {
			if(wrapper.nodeAObject == end || wrapper.nodeBObject == end)
				return wrapper;
		}
		return null;
	}

	public int getIndex(NodeWrapper node) {
		// Uses load order. List.indexOf gives -1 for a node that is not in the list.
		return nodes.indexOf(node);
	}

	public NodeWrapper getNodeAtIndex(int nodeIndex) {
		return nodes.get(nodeIndex);
	}

	public void clear() {
		if (edges != null)
			edges.clear();
		if (nodes != null)
			nodes.clear();
		City.clear();
	}

	/**
	 * Returns the first node whose annotationUuid equals the argument, or null if none does.
	 * annotationUuid must not be null.
	 */
	public NodeWrapper getNodeForAnnotation(String annotationUuid) {
		for (NodeWrapper wrapper : nodes) {
			if(annotationUuid.equals(wrapper.annotationUuid))
				return wrapper;
		}
		return null;
	}

}
