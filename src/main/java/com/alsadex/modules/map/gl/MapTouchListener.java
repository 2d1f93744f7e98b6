/*
 * Turns touch events on the map view into map operations: two-finger rotation, a vertical
 * two-finger drag for tilt, pinch zoom, panning, taps and double taps. onTouch runs a small state
 * machine in touchMode. A second finger selects ROTATE, or CAN_TILT when tilt is enabled and the
 * fingers lie mostly side by side; CAN_TILT then commits to TILT or ROTATE once accumulated motion
 * passes a threshold. Except while tilting, every event is also fed to a scale detector and a
 * gesture detector, whose listeners call zoomAt, panBy, onTap and onTouchDown. accumulatedZoom is
 * written by ScaleListener and read by the move branch.
 */
package com.alsadex.modules.map.gl;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.alsadex.utils.DisplayUtils;

public class MapTouchListener implements View.OnTouchListener {

	private enum TouchMode {
		NONE,
		ROTATE,
		TILT,
		CAN_TILT;
	}

	private static final float TILT_THRESHOLD = DisplayUtils.dpToPx(30);
	private static final float ROTATE_THRESHOLD = (float) Math.toRadians(7.5);

	private MapGLSurfaceView mapView;
	private TouchMode touchMode;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	private float accumulatedTilt;
	private float accumulatedRotation;
	private float accumulatedZoom;
	private double lastAngle;
	private float lastY;

	private boolean tiltEnabled;

	public MapTouchListener(MapGLSurfaceView mapView) {
		this.mapView = mapView;
		scaleDetector = new ScaleGestureDetector(mapView.getContext(), new ScaleListener());
		gestureDetector = new GestureDetector(mapView.getContext(), new GestureListener());
		touchMode = TouchMode.NONE;
	}

	public void setTiltEnabled(boolean enabled) {
		this.tiltEnabled = enabled;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Every event marks the view's matrices stale before any change is applied.
		mapView.invalidateMatrices();

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				// A first finger starts a fresh gesture, so any mode left from the last gesture is
				// cleared.
				touchMode = TouchMode.NONE;
				mapView.onReleased();
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_2_DOWN:

				if (touchMode == TouchMode.NONE) {
					accumulatedRotation = 0;
					accumulatedTilt = 0;
					accumulatedZoom = 0;

					double dX = event.getX(0) - event.getX(1);
					double dY = event.getY(0) - event.getY(1);

					//If the fingers are spread far more in x than in y, we allow the tilt
					//mode
					if (tiltEnabled && Math.abs(dX) / 2.0 > Math.abs(dY)) {
						// For example, dX 100 and dY 40 pass (50 > 40), while dY 60 falls to
						// rotation.
						touchMode = TouchMode.CAN_TILT;
						lastY = (event.getY(0) + event.getY(1)) / 2;
						lastAngle = Math.atan2(dY, dX);
					} else {
						touchMode = TouchMode.ROTATE;
						lastAngle = Math.atan2(dY, dX);
					}

				}

				break;

			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
			case MotionEvent.ACTION_UP:

				// The pointer count still includes the finger being lifted, so 2 means one finger
				// stays and gesture mode ends; 1 means the last finger left and the view is reset.
				if (event.getPointerCount() == 2) {
					touchMode = TouchMode.NONE;
				} else if (event.getPointerCount() == 1) {
					mapView.resetView();
				}

				break;

			case MotionEvent.ACTION_MOVE:

				// If tilt was switched off mid-gesture, an undecided gesture falls back to
				// rotation.
				if(touchMode == TouchMode.CAN_TILT && !tiltEnabled) {
					touchMode = TouchMode.ROTATE;
				}

				if (touchMode == TouchMode.CAN_TILT) {
					double dX = event.getX(0) - event.getX(1);
					double dY = event.getY(0) - event.getY(1);
					double currentAngle = Math.atan2(dY, dX);
					// While undecided, rotation is only accumulated, not applied, so that it
					// counts toward leaving CAN_TILT.
					accumulatedRotation += lastAngle - currentAngle;

					float currentPosY = (event.getY(0) + event.getY(1)) / 2;
					accumulatedTilt += (lastY - currentPosY);

					// Tilt is checked first and wins when both pass: 30dp of vertical midpoint
					// travel, against 7.5 degrees of turn or an accumulated zoom change above
					// 0.15.
					if (Math.abs(accumulatedTilt) > TILT_THRESHOLD) {
						touchMode = TouchMode.TILT;
						lastY = currentPosY;
					} else if (Math.abs(accumulatedRotation) > ROTATE_THRESHOLD || Math.abs(accumulatedZoom) > 0.15f) {
						touchMode = TouchMode.ROTATE;
						lastAngle = currentAngle;
					}

				} else if (touchMode == TouchMode.ROTATE) {
					//Rotation
					double dX = event.getX(0) - event.getX(1);
					double dY = event.getY(0) - event.getY(1);

					double newAngle = Math.atan2(dY, dX);

					// Rotates about the fingers' midpoint by the angle change since the previous
					// move.
					mapView.rotateAt(
							new PointF((event.getX(0) + event.getX(1)) / 2,
									(event.getY(0) + event.getY(1)) / 2),
							newAngle - lastAngle);

					lastAngle = newAngle;
				} else if (touchMode == TouchMode.TILT) {
					if (!tiltEnabled) {
						touchMode = TouchMode.ROTATE;
						double dX = event.getX(0) - event.getX(1);
						double dY = event.getY(0) - event.getY(1);
						lastAngle = Math.atan2(dY, dX);
					} else {
						float currentPosY = (event.getY(0) + event.getY(1)) / 2;
						// The value is positive when the fingers move up the screen, since y grows
						// downward.
						mapView.setTilt(lastY - currentPosY);
						lastY = currentPosY;
					}
				}

				break;
		}

		// While tilting, the detectors are skipped so the vertical drag does not also pan or zoom.
		if (touchMode != TouchMode.TILT) {
			scaleDetector.onTouchEvent(event);
			gestureDetector.onTouchEvent(event);
		}

		return true;
	}

	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return super.onScaleBegin(detector);
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Each step adds 1 minus the scale factor; for example, a factor of 0.9 adds 0.1, so
			// two such steps exceed the 0.15 used to commit to rotation.
			accumulatedZoom += 1 - detector.getScaleFactor();

			mapView.zoomAt(new PointF(detector.getFocusX(), detector.getFocusY()), detector.getScaleFactor());
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
		}
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			mapView.onTouchDown(e);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			mapView.panBy(e2, distanceX, distanceY);
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			mapView.onTap(e);
			return true;
		}
	}
}
