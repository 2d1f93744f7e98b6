/*
 * Wall entity whose getPoints turns the stored shapeValues text into an array of PointF. Its
 * constructors only pass their arguments to WallBase.
 */
package com.alsadex.models;

import android.graphics.PointF;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Wall extends WallBase {

    public Wall() {
    }

    public Wall(Long id) {
        super(id);
    }

    public Wall(Long id, String mapId, Integer shapeType, String shapeValues) {
        super(id, mapId, shapeType, shapeValues);
    }

    /**
     * Points are separated by char 29, and x is separated from y by char 30. For example, "1.5",
     * char 30, "2", char 29, "3", char 30, "4" gives (1.5, 2) and (3, 4).
     */
    public PointF[] getPoints() {
        PointF[] points;
        String shapes = getShapeValues();
        // Null or empty shapeValues gives an empty array instead of failing.
        if (TextUtils.isEmpty(shapes)) {
            points = new PointF[0];
        } else {
            String[] pointsValues = shapes.split(String.valueOf((char) 29));
            points = new PointF[pointsValues.length];
            int i = 0;
            for (String point : pointsValues) {
                final String[] coords = point.split(String.valueOf((char) 30));
                // A point with no char 30 throws ArrayIndexOutOfBoundsException, and a non-number
                // throws NumberFormatException; any parts after the second coordinate are ignored.
                points[i] = new PointF(Float.parseFloat(coords[0]), Float.parseFloat(coords[1]));
                ++i;
            }
        }

        return points;
    }
}
