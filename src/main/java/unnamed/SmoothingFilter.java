/*
 * Smooths a stream of scalar measurements with a one-dimensional Kalman update that has no process
 * noise. Each update blends the measurement into the estimate by a gain and shrinks the error
 * covariance. Example: estimate 0, covariance 1 and noise 1 give a gain of 0.5, so z = 10 yields 5
 * and the covariance becomes 0.5. A second z = 10 uses a gain of 1/3 and yields about 6.667.
 * Non-finite inputs return NaN and leave the state unchanged, and so does a covariance plus noise
 * of 0, because 0/0 is NaN.
 */
package unnamed;

public class SmoothingFilter {

    private double errorCovariance;
    private double measurementNoise;
    private double estimate;
    private double gain;

    public SmoothingFilter(double estimate, double errorCovariance, double measurementNoise) {
        this.errorCovariance = errorCovariance;
        this.measurementNoise = measurementNoise;
        this.estimate = estimate;

        gain = Double.NaN;
    }

    public double update(double z) {
        double newEstimate = Double.NaN;
        double gain = computeGain();

        if(
                !Double.isNaN(z) && !Double.isInfinite(z) &&
                        !Double.isNaN(estimate) && !Double.isInfinite(estimate) &&
                        !Double.isNaN(gain) && !Double.isInfinite(gain)) {

            newEstimate = estimate + gain * (z - estimate);
            estimate = newEstimate;

            // P_k = (One - K_k) * P_(k-1)
            errorCovariance = (1 - gain) * errorCovariance;
        }

        return newEstimate;
    }

    private double computeGain(){
        double gain = Double.NaN;

        if( !Double.isNaN(errorCovariance) && !Double.isInfinite(errorCovariance) &&
                !Double.isNaN(measurementNoise) && !Double.isInfinite(measurementNoise)){
            // K_k = P_(k-1)/(P_(k-1) + V)
            gain = errorCovariance/(errorCovariance+measurementNoise);
        }

        return gain;
    }
}
