/*
 * Robolectric tests of the photo path. MainActivity asks for an image and opens
 * SingleTouchImageViewActivity with it. On that screen the TouchImageView drags and zooms, the
 * rotate button turns arrowconst.save a further quarter on each tap, and the save button stores
 * the capture area under SET_PHOTO and opens CustomSettingTheme. The photo's single red corner
 * pixel lets each test see where the picture's top-left went.
 */
package kb.official.ne1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A 60x40 blue photo whose top-left pixel is red. */
	private static Bitmap photo() {
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		photo.setPixel(0, 0, Color.RED);
		return photo;
	}

	private static MainActivity launch() {
		// A launcher intent, as the home screen sends, so onCreate starts the image request at
		// once.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	private static ActivityController<SingleTouchImageViewActivity> photoScreen() {
		// The photo screen takes its picture from arrowconst.save when it is created, so save must
		// be set first.
		arrowconst.save = photo();
		return Robolectric.buildActivity(SingleTouchImageViewActivity.class).setup();
	}

	private static TouchImageView image(Activity screen) {
		return screen.findViewById(R.id.img);
	}

	private static float[] matrixValues(TouchImageView image) {
		float[] values = new float[9];
		// getValues fills the nine entries in row order, and Matrix.MTRANS_X and MSCALE_X index
		// into them.
		image.getImageMatrix().getValues(values);
		return values;
	}

	/** Sends a touch event with one pointer per x,y pair. */
	private static void touch(View view, int action, float... xy) {
		// xy holds pairs, so four values make a two-pointer event; pointer ids follow the order of
		// the pairs.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// This form of obtain takes one set of properties and coordinates per pointer, which a
		// two-finger event needs.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void chosenPhotoOpensThePhotoScreen() throws Exception {
		// Written as a PNG file, so MainActivity decodes a real stream from a file URI.
		File file = folder.newFile("photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MainActivity main = launch();
		// onCreate started the picker for a result.
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		// Answering OK with the file URI makes MainActivity decode the file into arrowconst.save
		// and start the photo screen.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SingleTouchImageViewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());

		// PNG keeps every pixel, so the bitmap shown is expected to match a fresh photo() exactly.
		Activity screen = Robolectric.buildActivity(SingleTouchImageViewActivity.class, next).setup().get();
		Bitmap shown = ((BitmapDrawable) image(screen).getDrawable()).getBitmap();
		assertTrue(shown.sameAs(photo()));
	}

	@Test
	public void cancelledPickOpensNothing() {
		MainActivity main = launch();
		// The picker request is also among the started activities, so its intent can be taken from
		// there.
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
		// With RESULT_CANCELED and no data nothing else is started, yet MainActivity still
		// finishes.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}

	@Test
	public void dragMovesAndPinchZoomsThePhoto() {
		TouchImageView image = image(photoScreen().get());
		// An array, so the lambda can change the count.
		int[] moves = {0};
		image.setOnTouchImageViewListener(() -> moves[0]++);

		touch(image, MotionEvent.ACTION_DOWN, 10, 10);
		// One finger moving from (10,10) to (30,25) translates by (20,15) and calls onMove once;
		// the UP that follows changes nothing.
		touch(image, MotionEvent.ACTION_MOVE, 30, 25);
		touch(image, MotionEvent.ACTION_UP, 30, 25);
		float[] dragged = matrixValues(image);
		assertEquals(20, dragged[Matrix.MTRANS_X], 0.01);
		assertEquals(15, dragged[Matrix.MTRANS_Y], 0.01);
		assertEquals(1, moves[0]);

		// The new down resets the drag position; the second finger at (140,50) then sets the span
		// to 40.
		touch(image, MotionEvent.ACTION_DOWN, 100, 50);
		// The pointer index 1 sits in the action's upper bits, as Android sends it for a second
		// finger.
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 50, 140, 50);
		// Moving to (80,50) and (160,50) widens the span to 80: a scale of 80/40 = 2 about the
		// midpoint (120,50), so MSCALE_X becomes 2 and onMove has run twice.
		touch(image, MotionEvent.ACTION_MOVE, 80, 50, 160, 50);
		assertEquals(2, matrixValues(image)[Matrix.MSCALE_X], 0.01);
		assertEquals(2, moves[0]);
	}

	@Test
	public void eachRotateTapTurnsAFurtherQuarter() {
		Activity screen = photoScreen().get();
		View rotate = screen.findViewById(R.id.con_img_rotate);
		rotate.performClick();
		// One tap turns the 60x40 photo a quarter clockwise into 40x60, which moves the red
		// top-left pixel to the top-right, x = 39.
		assertEquals(40, arrowconst.save.getWidth());
		assertEquals(60, arrowconst.save.getHeight());
		assertEquals(Color.RED, arrowconst.save.getPixel(39, 0));
		// The second tap turns the current save and not the original, a half turn in all, so red
		// reaches the bottom-right of the 60x40 picture.
		rotate.performClick();
		assertEquals(Color.RED, arrowconst.save.getPixel(59, 39));
		// The shown image follows save after each turn.
		assertTrue(((BitmapDrawable) image(screen).getDrawable()).getBitmap().sameAs(arrowconst.save));
	}

	@Test
	public void saveStoresTheCaptureAreaAndOpensThePicker() {
		ActivityController<SingleTouchImageViewActivity> controller = photoScreen();
		SingleTouchImageViewActivity screen = controller.get();
		TouchImageView image = image(screen);
		// Dragging by (7,5) moves the red pixel from (0,0) to (7,5); the capture area shows it at
		// the same place, as the check on expected below confirms.
		touch(image, MotionEvent.ACTION_DOWN, 0, 0);
		touch(image, MotionEvent.ACTION_MOVE, 7, 5);
		View capture = screen.findViewById(R.id.relCapImg);
		// The capture area is the display height divided by 2.5, cut to an int; a height of 800
		// would give 320.
		assertEquals((int) (screen.getResources().getDisplayMetrics().heightPixels / 2.5), capture.getHeight());
		Bitmap expected = Bitmap.createBitmap(capture.getWidth(), capture.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawn before saving, so the stored picture can be compared pixel for pixel.
		capture.draw(new Canvas(expected));

		screen.findViewById(R.id.con_img_save).performClick();
		String stored = PreferenceManager.getDefaultSharedPreferences(screen).getString("SET_PHOTO", null);
		// decodeBase64 turns the stored string back into a bitmap, which must match the drawn
		// capture area exactly.
		assertTrue(CustomSettingTheme.decodeBase64(stored).sameAs(expected));
		assertEquals(Color.RED, expected.getPixel(7, 5));
		assertTrue(screen.isFinishing());
		assertEquals(CustomSettingTheme.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The latest dialog Robolectric recorded, shown by this screen, must not be showing once
		// the screen is destroyed.
		controller.destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
