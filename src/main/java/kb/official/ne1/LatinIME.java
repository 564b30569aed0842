/*
 * Runs the soft keyboard. onCreateInputView builds a KeyboardView from the layout picked by the
 * int under SET_THEMES, gives it the qwerty keys, and lays the Base64 photo from SET_PHOTO behind
 * them. Key presses come back through onKey, which deletes, toggles shift, or types the key's
 * character through onText into the current input connection. After each commit and on each new
 * editor, updateShiftKeyState sets shift from the editor's caps mode. onStartCommand rebuilds the
 * view, so a screen that stores a new theme can start this service to apply it.
 */
package kb.official.ne1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * The soft keyboard: its keys are drawn in the theme stored under SET_THEMES, over the photo
 * stored under SET_PHOTO.
 */
public class LatinIME extends InputMethodService implements ComposeSequencing,
		KeyboardView.OnKeyboardActionListener {

	/**
	 * Indexed by the int stored under SET_THEMES, so the stored value must lie from 0 to 9;
	 * LatinIMETest stores 4 and expects the fifth layout's key colour.
	 */
	static final int[] THEMES = {R.layout.exo_theme_1, R.layout.exo_theme_2, R.layout.exo_theme_3,
			R.layout.exo_theme_4, R.layout.exo_theme_5, R.layout.exo_theme_6, R.layout.exo_theme_7,
			R.layout.exo_theme_8, R.layout.exo_theme_9, R.layout.exo_theme_10};

	/**
	 * Each onCreateInputView replaces it, and onKey and updateShiftKeyState read it, so a view
	 * must have been built before either runs.
	 */
	KeyboardView inputView;

	@Override
	public View onCreateInputView() {
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
		inputView = (KeyboardView) getLayoutInflater().inflate(THEMES[spf.getInt("SET_THEMES", 0)], null);
		inputView.setKeyboard(new Keyboard(this, R.xml.kbd_qwerty));
		inputView.setOnKeyboardActionListener(this);
		// With no photo stored this is null, and the layout's own background stays.
		String photo = spf.getString("SET_PHOTO", null);
		if (photo != null) {
			inputView.setBackground(new BitmapDrawable(getResources(), CustomSettingTheme.decodeBase64(photo)));
		}
		return inputView;
	}

	// Starting the service reads the theme and the photo again, so a theme just picked takes effect.
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		setInputView(onCreateInputView());
		// If the process is killed, the system does not restart the service just to run this
		// command again.
		return START_NOT_STICKY;
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		updateShiftKeyState(info);
	}

	@Override
	public void onText(CharSequence charSequence) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return;
		}
		ic.commitText(charSequence, 1);
		// The commit moved the cursor, so shift is reset from the editor's caps mode; that is why
		// a manual shift lasts one letter ("hi A" in LatinIMETest).
		updateShiftKeyState(getCurrentInputEditorInfo());
	}

	@Override
	public void updateShiftKeyState(EditorInfo editorInfo) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			// TYPE_NULL marks a raw editor with no caps mode to ask for; otherwise a nonzero caps
			// mode at the cursor, as at the start of a field with TYPE_TEXT_FLAG_CAP_SENTENCES,
			// turns shift on.
			inputView.setShifted(editorInfo.inputType != InputType.TYPE_NULL
					&& ic.getCursorCapsMode(editorInfo.inputType) != 0);
		}
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			InputConnection ic = getCurrentInputConnection();
			if (ic != null) {
				// Removes one character before the cursor and none after it.
				ic.deleteSurroundingText(1, 0);
			}
		} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
			inputView.setShifted(!inputView.isShifted());
		} else {
			String text = String.valueOf((char) primaryCode);
			// Any other code is taken as a character; with shift on, the code 'a' commits "A".
			onText(inputView.isShifted() ? text.toUpperCase() : text);
		}
	}

	/**
	 * The remaining listener methods have nothing to do on this keyboard.
	 */
	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}
