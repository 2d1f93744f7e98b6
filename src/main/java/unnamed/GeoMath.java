/*
 * Statistics over double arrays and plane geometry helpers for positioning. mean, variance and
 * standardDeviation each work on a copy of the input; variance uses mean and standardDeviation
 * uses variance, all dividing by the element count. intersectCircles and intersectLines write into
 * output objects supplied by the caller and leave them unchanged when their guards fail. distance
 * and geoDistance return straight-line Euclidean distances.
 */
package unnamed;

import com.renvotia.CoreEngine.DataManager.bo.PISPosition;

/**
 * GeoMath class : for geolocation processing only
 *
 */
public class GeoMath {

	
	@SuppressWarnings("unused")
	private static final String TAG = GeoMath.class.getSimpleName();
	
	/**
	 * An empty array gives 0.0 / 0, which is NaN. Example: {1, 2, 3} sums to 6, and 6 / 3 = 2.
	 */
	public double mean(double[] m) {
	    double sum = 0.0;
	    double[] m2=new double[m.length];
	    System.arraycopy(m, 0, m2, 0, m2.length);
	    m=m2;
	    m2=null;
	    for (double v :m) {
	    	sum += v;
	    }
	    return sum / m.length;
	} 
	    
	/**
	 * Example: {1, 2, 3} has mean 2, squared deviations 1 + 0 + 1 = 2, so 2 / 3 is about 0.667.
	 */
	public double variance(double[] m) {
		double[] m2=new double[m.length];
	    System.arraycopy(m, 0, m2, 0, m2.length);
	    m=m2;
	    m2=null;    
	    
		double avg = mean(m);
	    double sum = 0.0;
	    for (double v :m) {
	        sum += (avg - v) * (avg - v);
	    }
	    return sum / m.length;
	}

	public double standardDeviation(double[] m) {
		double[] m2=new double[m.length];
	    System.arraycopy(m, 0, m2, 0, m2.length);
	    m=m2;
	    m2=null;    
	    
	    // Example: a variance of 4 gives 2.
	    return Math.sqrt(variance(m));
	}
	
	/**
	 * The x values come from the quadratic formula using coefficients and the discriminant root
	 * stored in circleIntersection, and each y from the radical line; nothing is written if a
	 * coefficient or the root is zero, a circle is empty, an output is null or dY is zero.
	 */
	public void intersectCircles(CircleIntersection circleIntersection,Point2D intersect1,Point2D intersect2,LineEquation intersectLine){

		double a = circleIntersection.getQuadraticA();
		double b = circleIntersection.getQuadraticB();
		double c = circleIntersection.getQuadraticC();
		double constant = circleIntersection.getRadicalX();
		double delta = circleIntersection.getDiscriminantRoot();
		double dX = circleIntersection.circleA.getCenter().get_x()-circleIntersection.circleB.getCenter().get_x();
		// dY is checked against zero in the guard below, so the dX / dY slope
		// below stays finite.
		double dY = circleIntersection.circleA.getCenter().get_y()-circleIntersection.getShiftedYB();

		if(a!=0 && b!=0 && c!=0 && delta!=0 &&!circleIntersection.circleA.isEmpty() && !circleIntersection.circleB.isEmpty() && intersect1!=null && intersect2!=null && intersectLine!=null && 0!=dY)
		{
			// Example: a = 1, b = -4, delta = 2 gives x1 = (4 + 2) / 2 = 3 and x2 = (4 - 2) / 2 =
			// 1.
			double x1 = (-b + delta) / (2 * a);  
			double x2 = (-b - delta) / (2 * a);  
			double y1 = constant - (dX / dY) * x1;  
			double y2 = constant - (dX / dY) * x2;
			intersect1.set_2Dpt(x1, y1);
			intersect2.set_2Dpt(x2, y2);
			intersectLine.setFromPoints(intersect1, intersect2);
		}
	}
	
	public void intersectLines(LineEquation line1,LineEquation line2,Point2D intersection){
		//Any line
		if(line1!=null && line2!=null && intersection!=null && !line1.isUndefined() && !line2.isUndefined()){
			// Example: y = 2x + 1 and y = -x + 4 give x = (4 - 1) / (2 + 1) = 1 and y = 3; equal
			// slopes make the denominator zero.
			double	intersectX = (line2.getIntercept() - line1.getIntercept())/(line1.getSlope() - line2.getSlope());
			double	intersectY = (line1.getSlope() * intersectX) + line1.getIntercept();
			intersection.set_2Dpt(intersectX, intersectY);
		}
	}

	/**
	 * get cartesian distance 2D
	 * @param pointA
	 * @param pointB
	 * @return distance 
	 */
	public double distance(Point2D pointA, Point2D pointB) {
		return Math.sqrt(Math.pow((pointB.get_x() - pointA.get_x()), 2)
				+ Math.pow((pointB.get_y() - pointA.get_y()), 2));
	}
	
	public double geoDistance(PISPosition pointA, PISPosition pointB)
	{
		// Geographic coordinates are used only when all four are finite numbers; otherwise the
		// planar x and y are compared instead.
		if( !Double.isInfinite(pointA.get_geox()) && !Double.isNaN(pointA.get_geox()) && !Double.isInfinite(pointA.get_geoy()) && !Double.isNaN(pointA.get_geoy()) &&
			!Double.isInfinite(pointB.get_geox()) && !Double.isNaN(pointB.get_geox()) && !Double.isInfinite(pointB.get_geoy()) && !Double.isNaN(pointB.get_geoy())	){
			return Math.sqrt(Math.pow((pointB.get_geox() - pointA.get_geox()), 2)+ Math.pow((pointB.get_geoy() - pointA.get_geoy()), 2));
		}
		else
		{
			return Math.sqrt(Math.pow((pointB.get_x() - pointA.get_x()), 2)+ Math.pow((pointB.get_y() - pointA.get_y()), 2));
		}
				
	}

}
