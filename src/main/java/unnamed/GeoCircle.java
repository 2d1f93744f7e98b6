/*
 * A circle made of a center point and a positive radius; a null center or a NaN radius means
 * unset, the setters enforce this, and isEmpty tests for it.
 */
package unnamed;

public class GeoCircle
{
    private Point2D center;

    public Point2D getCenter()
    {
        return this.center;
    }

    public void setCenter(Point2D value)
    {
        if (value != null)
        {
            this.center = new Point2D(value);
        }
        else
        {
            this.center = null;
        }
    }

    private double radius;

    public double getRadius()
    {
        return this.radius;
    }

    public void setRadius(double value)
    {
        // Zero, negative, NaN and infinite radii all become NaN, so setRadius(-2) leaves the
        // circle empty.
        if (Double.isNaN(value) || value <= 0 || Double.isInfinite(value))
        {
            this.radius = Double.NaN;
        }
        else
        {
            this.radius = value;
        }
    }

    private void clear()
    {
        this.center = null;
        this.radius = Double.NaN;
    }

    public GeoCircle()
    {
        clear();
    }

    public GeoCircle(Point2D center, double radius)
    {
        clear();
        setCenter(center);
        setRadius(radius);
    }

    public boolean isEmpty()
    {
        return !(center != null && !center.isEmpty() && !Double.isNaN(radius));
    }
}
