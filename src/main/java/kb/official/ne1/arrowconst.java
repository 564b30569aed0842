/*
 * Ad constants, plus in save the photo handed between screens; save is static, so each test sets
 * it before opening the photo screen.
 */
package kb.official.ne1;

import android.graphics.Bitmap;

public class arrowconst {
	// Placeholders: no real ad ids.
	public static final String INTRESTITIAL_AD_PUB_ID = "interstitial-ad-id";
	public static final String CLOUD_AD_PUB_ID = "cloud-ad-id";
	// The banner page's HTML itself, as WebView.loadData takes it.
	public static final String BANNER_AD_PUB_ID = "<html><body style=\"margin:0;text-align:center\">Ad</body></html>";

	// The photo being placed: MainActivity sets it, the photo screen shows and rotates it.
	public static Bitmap save;
}
