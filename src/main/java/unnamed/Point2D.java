/*
 * Holds a point with x, y and z coordinates as doubles, using NaN as the "no value" marker. Each
 * setter turns an infinite value into NaN, so stored coordinates are either finite or NaN. The
 * class is Serializable, so instances can be written with Java serialization.
 */
package unnamed;

import java.io.Serializable;

public class Point2D implements Serializable {

    private double x;
    private double y;
    private double z;

    /**
     * Marks all three coordinates as missing, so isEmpty reports true.
     */
    private void reset(){

        this.set_x(Double.NaN);
        this.set_y(Double.NaN);
        this.set_z(Double.NaN);
    }

    public Point2D(){

        this.reset();
    }

    public Point2D(double x, double y){

        this.set_2Dpt(x, y);
    }

    public Point2D(double x, double y, double z){

        this.set_3Dpt(x, y, z);
    }

    /**
     * A null source yields an all-NaN, empty point instead of throwing.
     */
    public Point2D(Point2D other){

        this.reset();
        if (other != null){
            this.set_x(other.x);
            this.set_y(other.y);
            this.set_z(other.z);
        }
    }

    /**
     * A 2D point gets z = 0.0, not NaN.
     */
    public void set_2Dpt(double x, double y) {

        this.reset();
        this.set_x(x);
        this.set_y(y);
        this.set_z(0.0);
    }

    public void set_3Dpt(double x, double y, double z) {

        this.reset();
        this.set_x(x);
        this.set_y(y);
        this.set_z(z);
    }

    /**
     * Delegates to Object.equals, so two distinct points with identical coordinates are not equal.
     */
    @Override
    public boolean equals(Object obj) {

        return super.equals(obj);
    }

    public double get_x() {

        return this.x;
    }

    /**
     * Positive or negative infinity is stored as NaN, which isEmpty then treats as missing.
     */
    public void set_x(double x) {

        if (Double.isInfinite(x)){
            this.x = Double.NaN;
        } else {
            this.x = x;
        }
    }

    public double get_y() {

        return this.y;
    }

    public void set_y(double y) {

        if (Double.isInfinite(y)){
            this.y = Double.NaN;
        } else {
            this.y = y;
        }
    }

    public double get_z() {

        return this.z;
    }

    public void set_z(double z) {

        if (Double.isInfinite(z)){
            this.z = Double.NaN;
        } else {
            this.z = z;
        }
    }

    /**
     * Only x and y decide emptiness; a point with valid x and y and a NaN z is not empty.
     */
    public boolean isEmpty(){

        return (Double.isNaN(this.x) || Double.isNaN(this.y) || Double.isInfinite(this.x) || Double.isInfinite(this.y));
    }

    /**
     * z is not printed.
     */
    @Override
    public String toString(){

        return "point: " + x + " " + y + " ";
    }
}
