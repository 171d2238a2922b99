package com.meldavo.database.wrapper;

import android.content.ContentValues;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A representation of a annotations.
 */
public class AnnotationWrapper {
    /**
     * The content values.
     */
    final public ContentValues annotationValues;
    /**
     * Normalized centroid values.
     */
    final public String centroidNormalized;
    /**
     * Path values.
     */
    final public String svgPathNormalized;
    /**
     * Normalized bounding box.
     */
    final public String boundingBoxNormalized;

    /**
     * Create a new wrapper.
     *
     * @param annotationValues the annotation values.
     */
    public AnnotationWrapper(ContentValues annotationValues) {
        // The three normalized strings are read once here. Later changes to the ContentValues do
        // not reach these fields.
        this.annotationValues = annotationValues;
        centroidNormalized = annotationValues.getAsString("centroid_normalized");
        svgPathNormalized = annotationValues.getAsString("svg_path_normalized");
        boundingBoxNormalized = annotationValues.getAsString("bounding_box_normalized");
    }

    /**
     * Get the normalized path.
     *
     * @param mapWidth  the width of the bitmap.
     * @param mapHeight the height of the bitmap.
     * @return the normalized path.
     */
    public PointF[] getPathNormalized(int mapWidth, int mapHeight) {
        final ArrayList<PointF> points = new ArrayList<PointF>();
        // The path is a space-separated list of tokens. Each "M" or "L" (in either case) is
        // followed by an x and a y token, which are scaled by the map size. For example, "M 0.5
        // 0.25" on a 200x100 map gives (100, 25).
        final String[] components = svgPathNormalized.trim().split(" ");
        for (int i = 0; i < components.length; i++) {
            if (components[i].equalsIgnoreCase("M") || components[i].equalsIgnoreCase("L")) {
                float x = (float) (Double.parseDouble(components[i + 1]) * mapWidth);
                // If the last command has no y token, the whole path is returned as null rather
                // than as a partial path.
                if (i + 2 >= components.length) {
                    return null;
                }
                float y = (float) (Double.parseDouble(components[i + 2]) * mapHeight);
                points.add(new PointF(x, y));
            }
        }
        return points.toArray(new PointF[points.size()]);
    }

    /**
     * Get the centroid point.
     *
     * @param width  the width.
     * @param height the height.
     * @return the point
     */
    public PointF getCentroidNormalizedPoint(int width, int height) {
        // The centroid is parsed as plain text, not as JSON. For example, {"x":0.5,"y":0.2} on a
        // 400x300 map gives (200, 60): x is taken after the first ':' and y between the second ':'
        // and '}'.
        final String[] values = centroidNormalized.split(",");
        final String xValue = values[0].substring(values[0].indexOf(":") + 1);
        final String yValue = values[1].substring(values[1].indexOf(":") + 1, values[1].indexOf("}"));
        final double x = Double.parseDouble(xValue) * width;
        final double y = Double.parseDouble(yValue) * height;
        return new PointF((float) x, (float) y);
    }

    /**
     * Get the normalized bounding box.
     *
     * @param mapWidth  the map width.
     * @param mapHeight the map height.
     * @return the bounding box.
     */
    public RectF getBoundingBoxNormalized(int mapWidth, int mapHeight) {
        RectF rect = null;
        // Any exception while parsing is printed, and the method then returns null.
        try {
            JSONObject jsonObject = new JSONObject(boundingBoxNormalized);
            float x = (float) jsonObject.getDouble("x") * mapWidth;
            float y = (float) jsonObject.getDouble("y") * mapHeight;
            float w = (float) jsonObject.getDouble("w") * mapWidth;
            float h = (float) jsonObject.getDouble("h") * mapHeight;
            // x and y give the top-left corner, and w and h extend right and down. For example,
            // x=0.1 and w=0.2 on width 500 give left 50 and right 150.
            rect = new RectF(x, y, x + w, y + h);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rect;
    }
}
