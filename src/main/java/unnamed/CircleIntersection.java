/*
 * Classifies how two GeoCircles relate and supplies the parts of the quadratic whose roots are the
 * x coordinates where the circles cross. Subtracting the two circle equations gives a line y =
 * getRadicalX() - m·x, with m = (xA - xB)/(yA - yB). Substituting that line into circle A gives
 * a·x² + b·x + c = 0, with a, b and c from the getQuadratic methods, so the crossings are at x =
 * (-b ± getDiscriminantRoot())/(2a). The getters cache behind flags, and computeGeometry fills
 * distance and intersectionType on its own.
 */
package unnamed;

public class CircleIntersection {
    private static final String TAG = CircleIntersection.class.getSimpleName();

    double distanceSquared;
    int intersectionType;
    /**
     * Each flag turns true once its value has been computed with a usable divisor, and later calls
     * return the stored value.
     */
    boolean radicalCached;
    boolean quadACached;
    boolean quadBCached;
    boolean quadCCached;
    boolean discriminantCached;
    double radicalX;
    double quadA;
    double quadB;
    double quadC;
    double discriminantRoot;
    double distance;
    double shiftY;

    public GeoCircle circleA;
    public GeoCircle circleB;

    public static final int NO_INTERSECTION = 0;
    public static final int ONE_CIRCLE_INSIDE_ANOTHER = 1;
    public static final int TANGENT = 2;
    public static final int INSCRIBED = 3;
    public static final int INTERSECT = 4;

    public double getDistance() {
        return this.distance;
    }

    public int getIntersectionType() {
        return this.intersectionType;
    }

    /**
     * Leaves both circles null, so every getter returns 0 and computeGeometry does nothing.
     * distance stays 0 here instead of -1.
     */
    public CircleIntersection() {
    }

    public CircleIntersection(GeoCircle c1, GeoCircle c2) {
        radicalCached = false;
        quadACached = false;
        quadBCached = false;
        quadCCached = false;
        discriminantCached = false;

        radicalX = 0;
        quadA = 0;
        quadB = 0;
        quadC = 0;
        discriminantRoot = 0;
        distance = -1;

        circleA = c1;
        circleB = c2;

        // When both centers share a y value, the getters take circleB's center 0.01 higher so
        // that yA - yB, their divisor, is nonzero. The caller's circleB is left as it is, and
        // computeGeometry measures the true centers.
        if (circleA != null && circleB != null && !circleA.isEmpty() && !circleB.isEmpty()) {
            if (circleA.getCenter().get_y() == circleB.getCenter().get_y()) {
                shiftY = 0.01;
            }
        }
    }

    /** circleB's center y as the getters and GeoMath.intersectCircles use it. */
    double getShiftedYB() {
        return circleB.getCenter().get_y() + shiftY;
    }

    public double getRadicalX() {
        if (!(this.radicalCached) && circleA != null && circleB != null && !circleA.isEmpty() && !circleB.isEmpty()) {
            // The result is the y value of the crossing line at x = 0. Example: A at (0,0) with
            // radius 5 and B at (6,0) with radius 5. B's y is shifted to 0.01, giving (25 - 25 -
            // 36 + 0 - 0.0001 + 0) / (2·(0 - 0.01)) = 1800.005.
            double dividend = (circleB.getRadius() * circleB.getRadius() - circleA.getRadius() * circleA.getRadius() - circleB.getCenter().get_x() * circleB.getCenter().get_x() + circleA.getCenter().get_x() * circleA.getCenter().get_x() - getShiftedYB() * getShiftedYB() + circleA.getCenter().get_y() * circleA.getCenter().get_y());
            double divisor = (2.0 * (circleA.getCenter().get_y() - getShiftedYB()));
            // If the divisor is still zero, nothing is cached and the previous value, initially 0,
            // is returned.
            if (divisor != 0) {
                this.radicalX = dividend / divisor;
                this.radicalCached = true;
            }
        }
        return this.radicalX;
    }

    public double getQuadraticA() {
        if (!(this.quadACached) && circleA != null && circleB != null && !circleA.isEmpty() && !circleB.isEmpty()) {
            double dividend = (circleA.getCenter().get_x() - circleB.getCenter().get_x());
            double divisor = (circleA.getCenter().get_y() - getShiftedYB());
            if (divisor != 0) {
                // a = 1 + m². In the example above m = (0 - 6)/(0 - 0.01) = 600, so a = 360001.
                // The line y = 1800.005 - 600x then passes x = 3 at y = 0.005, close to the true
                // crossing.
                this.quadA = (1 + (dividend / divisor) * (dividend / divisor));
                this.quadACached = true;
            }
        }
        return this.quadA;
    }

    public double getQuadraticB() {
        if (circleA != null && circleB != null && !circleA.isEmpty() && !circleB.isEmpty()) {
            double radX = getRadicalX();
            double dividend = (circleA.getCenter().get_x() - circleB.getCenter().get_x());
            double divisor = (circleA.getCenter().get_y() - getShiftedYB());
            if (divisor != 0) {
                // b = 2·m·yA - 2·m·radicalX - 2·xA. This getter checks no cache flag, so b is
                // recomputed on every call.
                this.quadB = ((2 * circleA.getCenter().get_y() * (dividend / divisor)) - (2 * radX * (dividend / divisor)) - (2 * circleA.getCenter().get_x()));
                this.quadBCached = true;
            }
        }
        return this.quadB;
    }

    public double getQuadraticC() {
        if (!(this.quadCCached) && circleA != null && circleB != null && !circleA.isEmpty() && !circleB.isEmpty()) {
            double radX = getRadicalX();
            // c = xA² + yA² + radicalX² - rA² - 2·radicalX·yA, the constant term left after
            // substituting the line into circle A.
            this.quadC = (circleA.getCenter().get_x() * circleA.getCenter().get_x() + circleA.getCenter().get_y() * circleA.getCenter().get_y() + radX * radX - circleA.getRadius() * circleA.getRadius() - radX * (2 * circleA.getCenter().get_y()));
            this.quadCCached = true;
        }

        return this.quadC;
    }

    public double getDiscriminantRoot() {
        if (!(this.discriminantCached)) {
            double a = getQuadraticA();
            double b = getQuadraticB();
            double c = getQuadraticC();

            // The root is computed and cached only when a, b and c are all nonzero; otherwise the
            // stored value, initially 0, is returned. A negative b² - 4ac makes Math.sqrt return
            // NaN, and that NaN is cached.
            if (a != 0 && b != 0 && c != 0) {
                discriminantRoot = Math.sqrt(b * b - 4.0 * a * c);
                this.discriminantCached = true;
            }
        }
        return this.discriminantRoot;
    }

    public void computeGeometry() {
        // With null or empty circles nothing changes, and intersectionType keeps 0
        // (NO_INTERSECTION) on a new object.
        if (circleA != null && circleB != null && !circleA.isEmpty() && !circleB.isEmpty()) {
            //Compute the data to start with
            distanceSquared = (Math.pow(circleB.getCenter().get_x() - circleA.getCenter().get_x(), 2) + Math.pow(circleB.getCenter().get_y() - circleA.getCenter().get_y(), 2));
            distance = Math.sqrt((Math.pow(circleB.getCenter().get_x() - circleA.getCenter().get_x(), 2) + Math.pow(circleB.getCenter().get_y() - circleA.getCenter().get_y(), 2)));
            double sumRadiuses = (circleA.getRadius() + circleB.getRadius());
            double abRadius = Math.abs(circleA.getRadius() - circleB.getRadius());

            //Determine the type of intersection
            if (distance > sumRadiuses) {
                //Case 0
                //There is no intersection.
                intersectionType = NO_INTERSECTION;
            } else if (distance < abRadius) {
                //Case 1
                //One circle is inside another.
                intersectionType = ONE_CIRCLE_INSIDE_ANOTHER;
            } else if (distance == sumRadiuses) {
                //Case 2
                //Two circles are tangent to each other.
                intersectionType = TANGENT;
            } else {
                // Reaching this else means abRadius <= distance < sumRadiuses, so exactly one of
                // these two tests matches.
                if (distance == abRadius) {
                    //Case 3
                    //The smaller circle is inscribed into the larger one tangentially.
                    intersectionType = INSCRIBED;
                }

                if (distance > abRadius && distance < sumRadiuses) {
                    //Case 4
                    //The two circles each lie partially outside of the other.
                    intersectionType = INTERSECT;
                }
            }
        }
    }
}
