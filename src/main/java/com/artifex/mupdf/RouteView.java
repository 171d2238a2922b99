/*
 * Draws a navigation route over a page-sized view and steps a marker along it. Two NavigationNode
 * endpoints are resolved to graph nodes through NavigationUtils. calculatePath asks it for the
 * shortest edge list, orients the edges head to tail and keeps them both as routeMap (what is
 * drawn) and navigationSteps (what is stepped through). currentPosition indexes navigationSteps;
 * moveToNext and moveToPrevious change it and invalidate, and onDraw paints the edges on the
 * current step's location, highlighting those up to the current position. Node coordinates are
 * normalized strings scaled by the size stored in onSizeChanged.
 */
package com.artifex.mupdf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.meldavo.R;
import com.meldavo.database.wrapper.AnnotationWrapper;
import com.meldavo.database.wrapper.EdgeWrapper;
import com.meldavo.database.wrapper.NodeWrapper;
import com.meldavo.utils.dijikstra.NavigationUtils;

import java.util.List;
import java.util.Vector;

public class RouteView extends View {

    /**
     * Pairs an annotation with a booth row and a location row; only annotation is read in this
     * view, for its outline points and its uuid.
     */
    public static class NavigationNode {
        public AnnotationWrapper annotation;
        public ContentValues booth;
        public ContentValues location;
    }

    private List<EdgeWrapper> routeMap;
    private NodeWrapper nodeStart;
    private NodeWrapper nodeEnd;
    /**
     * Holds the same edges as routeMap, in the same order and oriented head to tail;
     * currentPosition is an index into it.
     */
    private Vector<EdgeWrapper> navigationSteps;
    private int currentPosition;
    private Paint coveredPaint;
    private Paint highlightedCirclePaint;
    private Paint locationPaint;
    private NavigationNode startNode;
    private NavigationNode endNode;
    /**
     * Unit-scale outlines of the endpoint annotations, refreshed in setStartNode and setEndNode
     * and set to null when a node is cleared.
     */
    PointF[] startNodePoints;
    PointF[] endNodePoints;
    private NavigationUtils navigationUtils;
    private int width;
    private int height;
    /**
     * Parallel lists: the circle paint at index k belongs to the path paint at index k, and
     * setRouteMap reads the stroke width of that path paint to size the circle.
     */
    private Vector<Paint> pathPaintVector = new Vector<>();
    private Vector<Paint> circlePaintVector = new Vector<>();

    public RouteView(Context context) {
        super(context);
        // Four strokes of falling width are drawn on top of each other, widest first, so each edge
        // appears as a banded line; every paint is copied from this stroke-style reference.
        Paint refPaint = new Paint();
        refPaint.setStyle(Paint.Style.STROKE);
        addPathPaint(refPaint, convertUnit(context, 8), 0xFF0530FF);
        addPathPaint(refPaint, convertUnit(context, 6), 0xFF0460FF);
        addPathPaint(refPaint, convertUnit(context, 4), 0xFF0290FF);
        addPathPaint(refPaint, convertUnit(context, 2), 0xFF01C0FF);
        navigationSteps = new Vector<>();
        coveredPaint = new Paint(refPaint);
        coveredPaint.setColor(0xFF0530FF);
        // Marks edges up to the current step; at 3 dp it lies inside the wider bands.
        coveredPaint.setStrokeWidth(convertUnit(context, 3));

        highlightedCirclePaint = new Paint(coveredPaint);

        // Location marker: filled, semi-transparent black, drawn by onDraw at the current step's
        // end node.
        locationPaint = new Paint(coveredPaint);
        locationPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        locationPaint.setColor(0xAA000000);
    }

    /**
     * Converts density-independent pixels to pixels for this display; for example 8 dp on a screen
     * with density 2.0 gives 16 px.
     */
    private float convertUnit(Context context, int value) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                context.getResources().getDisplayMetrics()
        );
    }

    private void addPathPaint(Paint refPaint, float width, int color) {
        Paint pathPaint = new Paint(refPaint);
        pathPaint.setStrokeWidth(width);
        pathPaint.setColor(color);
        pathPaintVector.add(pathPaint);
        // The circle copy keeps the colour but uses a 1 px stroke, so node circles are thin
        // outlines.
        Paint circlePaint = new Paint(pathPaint);
        circlePaint.setStrokeWidth(1);

        circlePaintVector.add(circlePaint);
    }

    /**
     * Re-runs both setters so that endpoints chosen before the utilities were available get
     * resolved to graph nodes and a path is computed; this also resets currentPosition to 0.
     */
    public void setNavigationUtils(NavigationUtils navigationUtils) {
        this.navigationUtils = navigationUtils;
        setStartNode(startNode);
        setEndNode(endNode);
    }

    public List<EdgeWrapper> getRouteMap() {
        return routeMap;
    }

    /**
     * A circle is centred on the second point with a radius of half the given value minus half a
     * pixel; for an 8 dp band at density 2.0 that is 16 / 2 - 0.5 = 7.5 px.
     */
    private void drawLineOrCircle(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2, boolean line, float radius) {
        if (line) {
            canvas.drawLine(x1, y1, x2, y2, paint);
        } else {
            canvas.drawCircle(x2, y2, radius / 2 - 0.5f, paint);
        }
    }

    /**
     * With a null canvas only the field is stored, which is how the step methods use it. With a
     * canvas it paints node circles first so the lines cover them, then adds the covered overlay
     * for edges whose index is at most currentPosition.
     */
    public void setRouteMap(List<EdgeWrapper> routeMap, Canvas canvas) {
        this.routeMap = routeMap;
        if (canvas == null || routeMap == null) {
            return;
        }
        // i indexes routeMap, counting skipped edges too, so it can be compared with
        // currentPosition. calculatePath keeps both lists in the same order.
        int i = 0;
        String locationUuid = null;
        // While there are no steps locationUuid stays null, equals(null) is false for every edge,
        // and nothing is drawn.
        if (navigationSteps.size() > 0) {
            EdgeWrapper edgeWrapper = navigationSteps.get(currentPosition);
            locationUuid = edgeWrapper.nodeBObject.locationUuid;
        }
        // only edges on the same location as the current step are drawn
        for (EdgeWrapper edge : routeMap) {
            if(edge.nodeAObject.locationUuid.equals(locationUuid)) {
                // Normalized strings scale to pixels: an x of 0.25 in an 800 px wide view gives
                // 200. Before onSizeChanged runs, width and height are 0 and every point lands on
                // the origin.
                float x1 = Float.parseFloat(edge.nodeAObject.xNormalized) * width;
                float y1 = Float.parseFloat(edge.nodeAObject.yNormalized) * height;
                float x2 = Float.parseFloat(edge.nodeBObject.xNormalized) * width;
                float y2 = Float.parseFloat(edge.nodeBObject.yNormalized) * height;

                for (Paint paint : circlePaintVector) {
                    drawLineOrCircle(canvas, paint, x1, y1, x2, y2, false, pathPaintVector.get(circlePaintVector.indexOf(paint)).getStrokeWidth());
                }

                if (i <= currentPosition) {
                    // coveredPaint's width / 2 is halved again inside drawLineOrCircle, so this
                    // highlight circle is smaller than the band circles.
                    drawLineOrCircle(canvas, highlightedCirclePaint, x1, y1, x2, y2, false, coveredPaint.getStrokeWidth() / 2);
                }
                for (Paint paint : pathPaintVector) {
                    drawLineOrCircle(canvas, paint, x1, y1, x2, y2, true, 0);
                }

                if (i <= currentPosition) {
                    drawLineOrCircle(canvas, coveredPaint, x1, y1, x2, y2, true, 0);
                }

            }
            i++;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // routeMap is passed back in unchanged; this call only draws.
        setRouteMap(routeMap, canvas);
        EdgeWrapper current = getCurrent();
        if(current != null) {
            // The marker has a fixed 20 px radius, not scaled by density, and sits at the end node
            // of the current step.
            canvas.drawCircle(Float.parseFloat(current.nodeBObject.xNormalized) * width, Float.parseFloat(current.nodeBObject.yNormalized) * height, 20, locationPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Kept for scaling normalized coordinates while drawing.
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }


    public NavigationNode getStartNode() {
        return startNode;
    }

    public void setStartNode(NavigationNode startNode) {
        // Any change of endpoint restarts navigation at the first step, even if no new path can be
        // computed yet.
        this.currentPosition = 0;
        this.startNode = startNode;
        if (this.startNode != null) {
            // Scale 1,1 keeps the outline in normalized coordinates.
            this.startNodePoints = startNode.annotation.getPathNormalized(1, 1);
            if(navigationUtils != null) {
                // The graph node is looked up by the annotation's uuid; without NavigationUtils
                // nodeStart is cleared and calculatePath does nothing.
                setNodeStart(navigationUtils.getNodeForAnnotation(startNode.annotation.annotationValues.getAsString("uuid")));
            } else {
                nodeStart = null;
            }
            calculatePath();
        } else {
            this.startNodePoints = null;
        }
    }

    /**
     * Builds a closed polygon by moving to the first point and drawing lines to the rest, scaling
     * each normalized point by the given size; null points give null.
     */
    private Path convertPointsToPath(PointF[] points, int width, int height) {
        if (points == null) {
            return null;
        }
        Path path = null;
        for (PointF point : points) {
            if (path == null) {
                path = new Path();
                path.moveTo(point.x * width, point.y * height);
            } else {
                path.lineTo(point.x * width, point.y * height);
            }
        }
        path.close();
        return path;
    }

    public NavigationNode getEndNode() {
        return endNode;
    }

    public void setEndNode(NavigationNode endNode) {
        this.currentPosition = 0;
        this.endNode = endNode;
        if (this.endNode != null) {
            this.endNodePoints = endNode.annotation.getPathNormalized(1, 1);
            if(navigationUtils != null) {
                setNodeEnd(navigationUtils.getNodeForAnnotation(endNode.annotation.annotationValues.getAsString("uuid")));
            } else {
                nodeEnd = null;
            }
            calculatePath();
        } else {
            this.endNodePoints = null;
        }
    }

    public boolean hasNextStep() {
        // The last index is size - 1, so an empty list gives 0 < -1, which is false.
        return currentPosition < navigationSteps.size() - 1;
    }

    public boolean hasPreviousStep() {
        return currentPosition > 0;
    }

    /**
     * Expects at least one step, since the last line reads navigationSteps.get(i). Walks forward
     * summing normalized edge lengths; when the sum passes 0.01 after more than one step it backs
     * off one, stopping on the last short step before a long one. Example from position 2: step 3
     * is 0.004 long and step 4 is 0.02, so the sum reaches 0.024 at step 4 and i drops back to 3.
     * If step 3 alone were 0.05, i stays 3. If no sum passes the threshold, i ends on the last
     * step.
     */
    public EdgeWrapper moveToNext() {
        int i = currentPosition;
        float covered = 0;
        // advance over very short steps until the covered distance exceeds the threshold
        while(hasNextStep() && covered <= 0.01 && hasNextStep() && navigationSteps.size() > i + 1) {
            i++;
            EdgeWrapper edgeWrapper = navigationSteps.get(i);
            float x1 = Float.parseFloat(edgeWrapper.nodeAObject.xNormalized);
            float y1 = Float.parseFloat(edgeWrapper.nodeAObject.yNormalized);

            float x2 = Float.parseFloat(edgeWrapper.nodeBObject.xNormalized);
            float y2 = Float.parseFloat(edgeWrapper.nodeBObject.yNormalized);

            // Euclidean length in normalized units, so the 0.01 threshold is a fraction of the
            // page size, not pixels.
            float stepLength = (float) Math.sqrt((x1 - x2)*(x1 - x2) + (y1 - y2)*(y1 - y2));
            covered += stepLength;

            if(covered > 0.01) {
                if(i > currentPosition + 1) {
                    i--;
                }
                break;
            }
        }
        currentPosition = i;
        // A null canvas stores the same list and draws nothing; invalidate schedules onDraw to
        // show the new position.
        setRouteMap(routeMap, null);
        invalidate();
        return navigationSteps.get(i);
    }

    /**
     * At position 0 the position stays put and the first step is returned again.
     */
    public EdgeWrapper moveToPrevious() {
        if(hasPreviousStep()) {
            currentPosition--;
        }
        setRouteMap(routeMap, null);
        invalidate();
        return navigationSteps.get(currentPosition);
    }

    /**
     * Runs only when both graph nodes and NavigationUtils are set; otherwise it just invalidates.
     * An empty result shows a toast and leaves both routeMap and navigationSteps empty.
     */
    public void calculatePath() {
        if (nodeStart != null && nodeEnd != null && navigationUtils != null) {
            System.out.println("Calculating");
            List<EdgeWrapper> edgeWrapperList = navigationUtils.calculateShortestPath(nodeStart, nodeEnd);
            navigationSteps.clear();
            if (edgeWrapperList.size() > 0) {
                float sx = Float.parseFloat(nodeStart.xNormalized);
                float sy = Float.parseFloat(nodeStart.yNormalized);
                // orient each edge so that it starts where the previous one ended
                for (EdgeWrapper edgeWrapper : edgeWrapperList) {
                    navigationSteps.add(edgeWrapper);
                    float x1 = Float.parseFloat(edgeWrapper.nodeAObject.xNormalized);
                    float y1 = Float.parseFloat(edgeWrapper.nodeAObject.yNormalized);

                    float x2 = Float.parseFloat(edgeWrapper.nodeBObject.xNormalized);
                    float y2 = Float.parseFloat(edgeWrapper.nodeBObject.yNormalized);
                    // Uses exact float comparison of the parsed strings. An edge matching neither
                    // end is added as it is and leaves the expected start point unchanged.
                    if (x1 == sx && y1 == sy) {
                        sx = x2;
                        sy = y2;
                        continue;
                    }
                    // Example: starting at (0.1, 0.1), an edge A(0.3, 0.1) B(0.1, 0.1) matches on
                    // B and is swapped to A(0.1, 0.1) B(0.3, 0.1), so the next edge is expected to
                    // start at (0.3, 0.1). The swap changes the EdgeWrapper object itself, so
                    // routeMap, which holds the same objects, is drawn in the same direction.
                    if (x2 == sx && y2 == sy) {
                        NodeWrapper nodeA = edgeWrapper.nodeAObject;
                        edgeWrapper.nodeAObject = edgeWrapper.nodeBObject;
                        edgeWrapper.nodeBObject = nodeA;
                        sx = x1;
                        sy = y1;
                        continue;
                    }
                }
                if(edgeWrapperList != null && edgeWrapperList.size()>0) {
                    EdgeWrapper edgeWrapper=edgeWrapperList.get(0);
                    // A copy of the first, already oriented edge, made with EdgeWrapper's copy
                    // constructor, goes to index 0 of both lists, keeping their indexes aligned
                    // for setRouteMap's comparison with currentPosition.
                    EdgeWrapper startLocation = new EdgeWrapper(edgeWrapper);
                    edgeWrapperList.add(0, startLocation);
                    navigationSteps.add(0, startLocation);
                }
            } else {
                Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.route_not_found), Toast.LENGTH_LONG);
                toast.show();
            }
            routeMap = edgeWrapperList;
        }
        invalidate();
    }

    public void setNodeStart(NodeWrapper nodeStart) {
        this.nodeStart = nodeStart;
    }

    public void setNodeEnd(NodeWrapper nodeEnd) {
        this.nodeEnd = nodeEnd;
    }

    public NodeWrapper getNodeStart() {
        return nodeStart;
    }

    public NodeWrapper getNodeEnd() {
        return nodeEnd;
    }

    /**
     * Clears only the endpoint; the computed route, the steps and currentPosition are left as they
     * are, and no redraw is requested.
     */
    public void removeEndAnnotation() {
        endNode = null;
        nodeEnd = null;
        endNodePoints = null;
    }

    public void removeStartAnnotation() {
        startNode = null;
        nodeStart = null;
        startNodePoints = null;
    }

    /**
     * Returns null when currentPosition is past the end, which is the case while the step list is
     * empty.
     */
    public EdgeWrapper getCurrent() {
        if(navigationSteps.size() > currentPosition) {
            return navigationSteps.get(currentPosition);
        }
        return null;
    }

    public NavigationUtils getNavigationUtils() {
        return navigationUtils;
    }

    /**
     * Clears both endpoints, the route and the steps, and returns to position 0. invalidate only
     * schedules a redraw, so when reset is called on the UI thread the later clears are in place
     * before onDraw runs.
     */
    public void reset() {
        removeEndAnnotation();
        removeStartAnnotation();
        setRouteMap(null, null);
        invalidate();
        this.startNode = null;
        this.endNode = null;
        if(routeMap!= null) {
            routeMap.clear();
        }
        if(navigationSteps!= null) {
            navigationSteps.clear();
        }
        currentPosition = 0;
    }

}
