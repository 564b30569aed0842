/*
 * Robolectric tests of the keyboard service. They store a theme and a one-colour photo, start
 * LatinIME through startCommand so that onStartCommand builds its view, then either draw the view
 * and compare pixels, or bind an EditText and tap keys with real touch events. The view reads the
 * preferences only when it is built, so each test writes them before it starts the service.
 */
package kb.official.ne1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static void savePhoto(int color) {
		// A single colour means every pixel the keys leave uncovered should show exactly that
		// colour; encodeTobase64 gives the string form that LatinIME decodes.
		Bitmap photo = Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		prefs().edit().putString("SET_PHOTO", SingleTouchImageViewActivity.encodeTobase64(photo)).commit();
	}

	private static LatinIME startService(Intent intent) {
		// startCommand runs onStartCommand, which builds inputView and passes it to setInputView.
		return Robolectric.buildService(LatinIME.class, intent).create().startCommand(0, 1).get();
	}

	// Robolectric has no window for an input method, so the keyboard shows in an activity's window.
	private static void showKeyboard(LatinIME ime) {
		((ViewGroup) ime.inputView.getParent()).removeView(ime.inputView);
		// setInputView gave the view a parent, and a view can belong to only one parent, so it is
		// detached first and then placed in the activity.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(ime.inputView);
		// Runs the pending layout so the view has a width and height to draw.
		ShadowLooper.idleMainLooper();
	}

	/** Binds an editor to the service and shows the keyboard, as Android does when the editor takes focus. */
	private static EditText focusEditor(LatinIME ime, int inputType) {
		EditText editor = new EditText(RuntimeEnvironment.getApplication());
		editor.setInputType(inputType);
		EditorInfo info = new EditorInfo();
		// The editor creates its connection and fills info with its input type and caps flags.
		InputConnection ic = editor.onCreateInputConnection(info);
		InputMethod im = ime.onCreateInputMethodInterface();
		// bindInput and startInput hand the service this connection, which
		// getCurrentInputConnection then returns.
		im.bindInput(new InputBinding(ic, null, 0, 0));
		im.startInput(ic, info);
		showKeyboard(ime);
		// Called directly, so shift is set from the editor's caps mode before the first tap.
		ime.onStartInputView(info, false);
		return editor;
	}

	/** The first key shows the theme's key colour over the black photo, and the gap beside it the photo. */
	private static void assertKeysDrawnInTheme(LatinIME ime, int themeColor) {
		showKeyboard(ime);
		KeyboardView view = ime.inputView;
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		Keyboard.Key key = view.getKeyboard().getKeys().get(0);
		int y = view.getPaddingTop() + key.y + key.height / 2;
		// A point just inside the first key's top-left corner; key coordinates start inside the
		// view's padding, so the padding is added.
		int keyPixel = shot.getPixel(view.getPaddingLeft() + key.x + 3, view.getPaddingTop() + key.y + 3);
		for (int shift : new int[] {16, 8, 0}) {
			// Each channel of the key colour is expected scaled by 0xDD/0xFF, within 2: for
			// 0xE65100 the red channel 0xE6 = 230 gives 230*221/255 = 199.
			int expected = ((themeColor >> shift) & 0xff) * 0xDD / 0xFF;
			assertEquals(expected, (keyPixel >> shift) & 0xff, 2);
		}
		assertEquals(Color.BLACK, shot.getPixel(view.getPaddingLeft() + 1, y));
	}

	private static void tap(LatinIME ime, int code) {
		// Finds the key by its first code and taps its centre, sending a down and then an up 50 ms
		// later; idling the looper runs whatever the view posted for the touch.
		for (Keyboard.Key key : ime.inputView.getKeyboard().getKeys()) {
			if (key.codes[0] == code) {
				float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
				long now = SystemClock.uptimeMillis();
				ime.inputView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				ime.inputView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no key " + code);
	}

	@Test
	public void storedThemeAndPhotoDrawTheKeyboard() {
		// Index 4 selects the fifth layout in LatinIME.THEMES.
		prefs().edit().putInt("SET_THEMES", 4).commit();
		savePhoto(Color.BLACK);
		assertKeysDrawnInTheme(startService(new Intent()), 0xE65100);
	}

	@Test
	public void themeSetInThePickerReachesTheStartedService() {
		savePhoto(Color.BLACK);
		// Clicking the picker's third set button stores theme 2 and starts LatinIME; that same
		// intent is used here to start the service.
		CustomSettingTheme picker = Robolectric.buildActivity(CustomSettingTheme.class).setup().get();
		picker.findViewById(R.id.img_set_theme_3).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LatinIME.class.getName(), started.getComponent().getClassName());
		assertKeysDrawnInTheme(startService(started), 0x2E7D32);
	}

	@Test
	public void keysTypeIntoTheEditor() {
		LatinIME ime = startService(new Intent());
		EditText editor = focusEditor(ime, InputType.TYPE_CLASS_TEXT);
		// Types h, i, space, then shift and a; shift capitalises one letter and the commit after
		// it clears shift, because a plain text editor reports no caps mode.
		for (int code : new int[] {'h', 'i', ' ', Keyboard.KEYCODE_SHIFT, 'a'}) {
			tap(ime, code);
		}
		assertEquals("hi A", editor.getText().toString());
		// Delete removes the one character before the cursor.
		tap(ime, Keyboard.KEYCODE_DELETE);
		assertEquals("hi ", editor.getText().toString());
	}

	@Test
	public void shiftFollowsTheEditorsCapsMode() {
		LatinIME ime = startService(new Intent());
		// CAP_SENTENCES gives a nonzero caps mode at the start of the empty field, so shift is on
		// before any tap; after "H" the caps mode is 0 again, so "i" stays small.
		EditText editor = focusEditor(ime, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		assertTrue(ime.inputView.isShifted());
		tap(ime, 'h');
		tap(ime, 'i');
		assertEquals("Hi", editor.getText().toString());
	}
}
