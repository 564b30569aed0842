/*
 * Moves and zooms the shown picture by touch. Between events, onTouchEvent keeps the last finger
 * position and the last two-finger distance. Each move applies only the change since the previous
 * event to a single Matrix kept for the view's lifetime, so the changes add up. The listener is
 * told after every move.
 */
package kb.official.ne1;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture through an image matrix: one finger drags the picture, two
 * fingers pinch-zoom it, and each change is reported to the listener's onMove().
 */
public class TouchImageView extends ImageView {

	public interface OnTouchImageViewListener {
		void onMove();
	}

	private OnTouchImageViewListener touchImageViewListener;
	private final Matrix matrix = new Matrix();
	/**
	 * The last single-finger position and two-finger distance; each move measures its change
	 * against these and then replaces them.
	 */
	private float lastX, lastY, lastSpan;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes the view draw through the matrix that onTouchEvent sets,
		// instead of laying the picture out by itself.
		setScaleType(ScaleType.MATRIX);
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
		touchImageViewListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = event.getPointerCount();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Starting here makes the first two-finger move scale from the distance at touch time,
			// not from an older one.
			lastSpan = span(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger that stays down carries on the drag
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			break;
		case MotionEvent.ACTION_MOVE:
			if (count == 1) {
				// A down at (10,10) then a move to (30,25) translates by (20,15), as PhotoTest
				// checks.
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			} else {
				float span = span(event);
				// lastSpan stays 0 until a second finger has touched, which also keeps the
				// division below from dividing by zero.
				if (lastSpan > 0) {
					// The ratio of the distances, applied about the midpoint between the fingers:
					// fingers 40 apart that spread to 80 give a scale of 2.
					float scale = span / lastSpan;
					matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
							(event.getY(0) + event.getY(1)) / 2);
				}
				lastSpan = span;
			}
			setImageMatrix(matrix);
			if (touchImageViewListener != null) {
				touchImageViewListener.onMove();
			}
			break;
		}
		// Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
		// coming to this view.
		return true;
	}

	private static float span(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
