/*
 * Holds a line built from two points, either vertical or in slope-intercept form.
 */
package unnamed;

public class LineEquation
{
    // 0 = undefined, 1 = vertical line (x = verticalX), 2 = y = slope * x + intercept
    private int type = 0;
    private double slope;
    private double intercept;
    private double verticalX;

    public LineEquation()
    {
        type = 0;
    }

    /**
     * Example: (1,2) and (3,6) give slope (2-6)/(1-3) = 2 and intercept 2 - 2*1 = 0, while equal x
     * values give a vertical line; a null or empty point leaves the previous state untouched.
     */
    public void setFromPoints(Point2D p1, Point2D p2)
    {
        if (p1 != null && p2 != null)
        {
            if (!p1.isEmpty() && !p2.isEmpty())
            {
                if (p1.get_x() == p2.get_x())
                {
                    type = 1;
                    verticalX = p1.get_x();
                }
                else
                {
                    type = 2;
                    slope = (p1.get_y() - p2.get_y()) / (p1.get_x() - p2.get_x());
                    intercept = p1.get_y() - (slope * p1.get_x());
                }
            }
        }
    }

    public double getSlope()
    {
        return slope;
    }

    public double getIntercept()
    {
        return intercept;
    }

    public boolean isUndefined()
    {
        return type == 0;
    }
}
