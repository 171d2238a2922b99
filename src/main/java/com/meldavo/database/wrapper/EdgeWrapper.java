package com.meldavo.database.wrapper;

import android.content.ContentValues;

/**
 * A representation of an edge object with all data variables.
 */
public class EdgeWrapper {
    /**
     * Distance of the edge.
     */
    public double distance;
    /**
     * a as node  object
     */
    public NodeWrapper nodeAObject;
    /**
     * b as a node object
     */
    public NodeWrapper nodeBObject;

    /**
     * Create a new edge wrapper with the content values.
     * @param edgeValues the content values of the edge.
     */
    public EdgeWrapper(ContentValues edgeValues) {
        // Only the distance is read, and both node references stay null until they are assigned. A
        // missing "distance" makes the unboxing throw.
        distance = edgeValues.getAsDouble("distance");
    }

    /**
     * Create the step that stands at the edge's node A: both ends are node A and the distance is 0,
     * as the route's start step needs.
     *
     * @param edgeWrapper the edge whose node A is taken.
     */
    public EdgeWrapper(EdgeWrapper edgeWrapper) {
        nodeAObject = nodeBObject = edgeWrapper.nodeAObject;

    }
}
