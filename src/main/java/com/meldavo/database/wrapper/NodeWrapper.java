package com.meldavo.database.wrapper;

import android.content.ContentValues;

import com.meldavo.database.Nodes;

import java.util.Vector;

/**
 * A representation of a node with all its field values.
 */
public class NodeWrapper extends Nodes {
    /**
     * Connected edges of this node.
     */
    public Vector<EdgeWrapper> edges = new Vector<EdgeWrapper>();

    /**
     * Create a new node wrapper with the content values.
     * @param nodesValues the content values.
     */
    public NodeWrapper(ContentValues nodesValues) {
        // Every field is copied as a string, including the coordinates. A missing key leaves that
        // field null. The edges list starts empty.
        uuid = nodesValues.getAsString("uuid");
        locationUuid = nodesValues.getAsString("location_uuid");
        label = nodesValues.getAsString("label");
        annotationUuid = nodesValues.getAsString("annotation_uuid");
        xNormalized = nodesValues.getAsString("x_normalized");
        yNormalized = nodesValues.getAsString("y_normalized");
        nodeType = nodesValues.getAsString("node_type");
    }
}
