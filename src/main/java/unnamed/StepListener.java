/*
 * Callback for each detected step and its length; UploadManager always passes 0.55.
 */
package unnamed;

public interface StepListener {
    void onStep(float length);
}
