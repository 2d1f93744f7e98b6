/*
 * Turns shape coordinates from JSON into a compact string and reads that string back into bounds.
 * parseShapeType maps a type name to a number. toCoordinateString picks a writer for that number
 * and runs it over the JSON. parseBounds then scans the resulting string for its extremes. In that
 * string char 30 sits between the x and y of a point and char 29 between points, with no separator
 * after the last point.
 */
package com.alsadex.common.area;

import android.graphics.RectF;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;

public class AreaCoordinates {

    /**
     * Strategy used by toCoordinateString; each implementation builds the separator-joined string
     * from one JSON node.
     */
    private interface ShapeWriter {

        String write(JsonNode nodes);
    }

    private static class NullWriter implements ShapeWriter {

        public NullWriter() {
            super();
        }

        /**
         * Used for shape 0 and for unknown numbers, so toCoordinateString returns null for them.
         */
        public String write(final JsonNode nodes) {
            return null;
        }
    }

    private static class PointListWriter implements ShapeWriter {

        /**
         * When false, the last array element is never written; toCoordinateString only ever passes
         * true.
         */
        private boolean keepLastPoint;

        private PointListWriter(final boolean keepLastPoint) {
            super();
            this.keepLastPoint = keepLastPoint;
        }

        public String write(final JsonNode nodes) {

            final StringBuilder coords = new StringBuilder();

            // Starts from a value no earlier point could have had, so the first point is written
            // unless both its coordinates are Float.MAX_VALUE.
            float lastX = Float.MAX_VALUE;
            float lastY = Float.MAX_VALUE;

            final Iterator<JsonNode> iterator = nodes.elements();

            while (iterator.hasNext()) {
                final JsonNode node = iterator.next();

                if (keepLastPoint || iterator.hasNext()) {
                    final float x = Float.parseFloat(node.get("x").asText("0"));
                    final float y = Float.parseFloat(node.get("y").asText("0"));

                    // Consecutive repeats are dropped: points (1,2),(1,2),(3,4) give two entries.
                    if (x == lastX && y == lastY) {
                        continue;
                    }

                    coords.append(x).append((char) 30).append(y).append((char) 29);

                    lastX = x;
                    lastY = y;
                }
            }

            // Remove last "end of segment" separator, then any trailing copies of the first point.
            if (coords.length() > 0) {
                coords.deleteCharAt(coords.length() - 1);

                final int indexOf = coords.indexOf(String.valueOf((char) 29));

                // This runs only when there are two or more points. Trailing points whose text
                // equals the first point are stripped, so (0,0),(4,0),(4,3),(0,0) yields a string
                // that ends at (4,3).
                if (indexOf > 0) {
                    final String firstPoint = coords.substring(0, indexOf);

                    while (firstPoint.equals(coords.substring(coords.lastIndexOf(String.valueOf((char) 29)) + 1, coords.length()))) {
                        coords.delete(coords.lastIndexOf(String.valueOf((char) 29)), coords.length());
                    }
                }
            }

            return coords.toString();
        }
    }

    private static class RectangleWriter implements ShapeWriter {

        public String write(final JsonNode json) {

            final float coordX = json.get("x").floatValue();
            final float coordY = json.get("y").floatValue();

            // Width and height are read with asInt, so a fractional size is cut to an integer,
            // while x and y keep their float value.
            final int height = json.get("height").asInt();
            final int width = json.get("width").asInt();

            // Four corners in the order (x,y), (x+w,y), (x+w,y+h), (x,y+h): x=10, y=20, width=5,
            // height=3 give (10,20),(15,20),(15,23),(10,23).
            return String.valueOf(coordX) + (char) 30 + String.valueOf(coordY) + (char) 29
                    + String.valueOf(coordX + width) + (char) 30 + String.valueOf(coordY) + (char) 29
                    + String.valueOf(coordX + width) + (char) 30 + String.valueOf(coordY + height) + (char) 29
                    + String.valueOf(coordX) + (char) 30 + String.valueOf(coordY + height);
        }
    }

    /**
     * Unknown names, including null, map to 0, which toCoordinateString turns into a null result.
     */
    public static Integer parseShapeType(final String type) {

        final Integer shape;

        if ("polygon".equals(type)) {
            shape = Integer.valueOf(1);
        } else if ("polyline".equals(type)) {
            shape = Integer.valueOf(2);
        } else if ("rectangle".equals(type)) {
            shape = Integer.valueOf(3);
        } else {
            shape = Integer.valueOf(0);
        }

        return shape;
    }

    public static String toCoordinateString(final int shape, final JsonNode coordinates) {

        final ShapeWriter writer;

        switch (shape) {
            case 0:
                writer = new NullWriter();
                break;

            // Shapes 1 and 2 share the same writer, with every point kept.
            case 1:
                writer = new PointListWriter(true);
                break;

            case 2:
                writer = new PointListWriter(true);
                break;

            case 3:
                writer = new RectangleWriter();
                break;

            default:
                writer = new NullWriter();
        }

        return writer.write(coordinates);
    }

    /**
     * An empty or null string gives an all-zero rectangle; otherwise the box starts inverted so
     * the first point sets all four sides. Points (1,5) and (3,2) give left 1, top 2, right 3,
     * bottom 5, with top being the smallest y. A segment with no y value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static RectF parseBounds(final String coords) {

        final RectF bounds;

        if (TextUtils.isEmpty(coords)) {
            bounds = new RectF(0, 0, 0, 0);
        } else {
            bounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);

            final String[] segments = coords.split(String.valueOf((char) 29));

            for (final String segment : segments) {
                final String[] pairs = segment.split(String.valueOf((char) 30));

                final float x = Float.parseFloat(pairs[0]);
                final float y = Float.parseFloat(pairs[1]);

                bounds.left = Math.min(bounds.left, x);
                bounds.right = Math.max(bounds.right, x);

                bounds.top = Math.min(bounds.top, y);
                bounds.bottom = Math.max(bounds.bottom, y);
            }
        }

        return bounds;
    }
}
