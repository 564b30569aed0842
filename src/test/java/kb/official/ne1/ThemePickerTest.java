/*
 * Robolectric tests of CustomSettingTheme, the screen with ten theme previews and ten set buttons.
 * The previews show the theme icons until a photo is saved, and the photo after that. Each set
 * button stores its index under SET_THEMES, starts LatinIME, shows a toast and closes the screen.
 * Both the picker and the photo screen are checked to load the banner HTML into a WebView.
 */
package kb.official.ne1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemePickerTest {

	/**
	 * In preview order, so button i should store theme index i.
	 */
	private static final int[] SET_BUTTONS = {R.id.img_set_theme_1, R.id.img_set_theme_2, R.id.img_set_theme_3,
			R.id.img_set_theme_4, R.id.img_set_theme_5, R.id.img_set_theme_6, R.id.img_set_theme_7,
			R.id.img_set_theme_8, R.id.img_set_theme_9, R.id.img_set_theme_10};

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static CustomSettingTheme open() {
		return Robolectric.buildActivity(CustomSettingTheme.class).setup().get();
	}

	private static Bitmap preview(CustomSettingTheme picker, int i) {
		// picker.ids gives the preview view ids, indexed like THEME_ICONS.
		return ((BitmapDrawable) ((ImageView) picker.findViewById(picker.ids[i])).getDrawable()).getBitmap();
	}

	@Test
	public void withoutPhotoEachPreviewShowsItsPlaceholder() {
		CustomSettingTheme picker = open();
		for (int i = 0; i < 10; i++) {
			Bitmap placeholder = ((BitmapDrawable) picker.getDrawable(AutoSummaryListPreferenceTheme.THEME_ICONS[i])).getBitmap();
			// Only the corner pixel is compared; the check after the loop shows the first two
			// icons differ there, so this comparison can tell previews apart.
			assertEquals(placeholder.getPixel(0, 0), preview(picker, i).getPixel(0, 0));
		}
		assertTrue(preview(picker, 0).getPixel(0, 0) != preview(picker, 1).getPixel(0, 0));
	}

	@Test
	public void afterSavingEveryPreviewShowsThePhoto() {
		// The photo screen needs a bitmap in arrowconst.save before it can open.
		arrowconst.save = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		arrowconst.save.eraseColor(Color.MAGENTA);
		SingleTouchImageViewActivity photoScreen = Robolectric.buildActivity(SingleTouchImageViewActivity.class).setup().get();
		// Saving stores SET_PHOTO and starts the picker; that intent then opens the picker below,
		// so the picker finds the stored photo.
		photoScreen.findViewById(R.id.con_img_save).performClick();
		Intent next = shadowOf(photoScreen).getNextStartedActivity();

		CustomSettingTheme picker = Robolectric.buildActivity(CustomSettingTheme.class, next).setup().get();
		Bitmap saved = CustomSettingTheme.decodeBase64(prefs().getString("SET_PHOTO", null));
		for (int i = 0; i < 10; i++) {
			// Every preview shows the same decoded photo.
			assertTrue(preview(picker, i).sameAs(saved));
		}
		// With no drag, the capture's top-left is the photo's own top-left, so it keeps the
		// photo's colour.
		assertEquals(Color.MAGENTA, saved.getPixel(0, 0));
	}

	@Test
	public void bothScreensLoadTheBanner() {
		// The photo screen needs a photo to open; the picker does not.
		arrowconst.save = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		for (Activity screen : new Activity[] {open(),
				Robolectric.buildActivity(SingleTouchImageViewActivity.class).setup().get()}) {
			WebView banner = screen.findViewById(R.id.webView1);
			// Robolectric's WebView records the last loadData call, and both screens pass
			// BANNER_AD_PUB_ID as the page data.
			assertEquals(arrowconst.BANNER_AD_PUB_ID, shadowOf(banner).getLastLoadData().data);
		}
	}

	@Test
	public void setButtonStoresThemeStartsKeyboardAndCloses() {
		CustomSettingTheme picker = open();
		picker.findViewById(R.id.img_set_theme_3).performClick();
		// The third button stores index 2.
		assertEquals(2, prefs().getInt("SET_THEMES", -1));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LatinIME.class.getName(), service.getComponent().getClassName());
		assertEquals("Theme Set Successfully...", ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void eachSetButtonStoresItsOwnIndex() {
		for (int i = 0; i < 10; i++) {
			// A new picker is opened each time because a click closes the one it was on; each
			// stored value overwrites the one before.
			open().findViewById(SET_BUTTONS[i]).performClick();
			assertEquals(i, prefs().getInt("SET_THEMES", -1));
		}
	}
}
