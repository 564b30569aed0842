/*
 * Lets the user pick one of ten keyboard themes and applies the choice. onCreate first paints each
 * of the ten thumbnail views with the Base64 photo stored under "SET_PHOTO". It then starts an
 * interstitial ad controller, loads HTML into a transparent WebView and wires ten buttons to
 * setPref. setPref stores the chosen index under "SET_THEMES", starts the LatinIME service, shows
 * a toast and closes the activity.
 */
package kb.official.ne1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ebcbjjjwsasopox.AdController;

@SuppressLint({"SetJavaScriptEnabled"})
public class CustomSettingTheme extends Activity {
	// The ten set buttons. Button n passes index n-1 to setPref, so the stored values run from 0
	// to 9.
	ImageView btnKeyboard1,btnKeyboard2,btnKeyboard3,btnKeyboard4,btnKeyboard5,btnKeyboard6,
	btnKeyboard7,btnKeyboard8,btnKeyboard9,btnKeyboard10;
	// Thumbnail views painted by SetBG. They are separate from the set buttons, though the two
	// lists follow the same order.
	int ids[]={R.id.img_theme_1,R.id.img_theme_2,R.id.img_theme_3,R.id.img_theme_4,R.id.img_theme_5,
			R.id.img_theme_6,R.id.img_theme_7,R.id.img_theme_8,R.id.img_theme_9,R.id.img_theme_10};
	SharedPreferences spf;
	// Context handed to AdController. It is the activity itself.
	private Context activity=this;
	private AdController adController;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_dialog);

		// This loop runs before spf is assigned. That works because SetBG reads its own
		// preferences instance.
		for (int i = 0; i < ids.length; i++) {
			SetBG(ids[i]);
		}
		
		adController = new AdController(activity,
				arrowconst.INTRESTITIAL_AD_PUB_ID);
		adController.loadAd();
		
		
		WebView webView1 = (WebView) findViewById(R.id.webView1);
		webView1.getSettings().setJavaScriptEnabled(true);
		webView1.setBackgroundColor(Color.TRANSPARENT);

		// The constant's text is loaded as the page's HTML content, not opened as a URL. The
		// transparent background lets the layout show behind it.
		webView1.loadData(arrowconst.BANNER_AD_PUB_ID, "text/html", "utf-8");
		// spf must be set before any click reaches setPref, which edits through it.
		spf=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		btnKeyboard1=(ImageView)findViewById(R.id.img_set_theme_1);
		btnKeyboard1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			// For example, the first button stores 0 and the tenth button stores 9.
			setPref(0);
		}
		});
		btnKeyboard2=(ImageView)findViewById(R.id.img_set_theme_2);
		btnKeyboard2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			setPref(1);
		}
	});
		btnKeyboard3=(ImageView)findViewById(R.id.img_set_theme_3);
		btnKeyboard3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			setPref(2);
		}
		});
		btnKeyboard4=(ImageView)findViewById(R.id.img_set_theme_4);
		btnKeyboard4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		setPref(3);
		}
		});
		btnKeyboard5=(ImageView)findViewById(R.id.img_set_theme_5);
		btnKeyboard5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPref(4);
			}
		});
		btnKeyboard6=(ImageView)findViewById(R.id.img_set_theme_6);
		btnKeyboard6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPref(5);
			}
		});
		btnKeyboard7=(ImageView)findViewById(R.id.img_set_theme_7);
		btnKeyboard7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPref(6);
			}
		});
		btnKeyboard8=(ImageView)findViewById(R.id.img_set_theme_8);
		btnKeyboard8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPref(7);
			}
		});
		btnKeyboard9=(ImageView)findViewById(R.id.img_set_theme_9);
		btnKeyboard9.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPref(8);
			}
		});
		btnKeyboard10=(ImageView)findViewById(R.id.img_set_theme_10);
		btnKeyboard10.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPref(9);
			}
		});

	}

	public void setPref(int value){
		SharedPreferences.Editor editor = spf.edit();  
		editor.putInt("SET_THEMES", value);  
		// commit writes synchronously, so the new index is stored before the service starts and
		// the activity finishes.
		editor.commit();
		startService(new Intent(this,LatinIME.class));
		Toast.makeText(this, "Theme Set Successfully...",Toast.LENGTH_LONG).show();
		// Closing here returns the user to wherever they came from once a theme is chosen.
		finish();
	}

	public void SetBG(int id) { // show the stored background photo on the given image view
		ImageView img = (ImageView) findViewById(id);
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		Bitmap bitm;
		// With no stored photo, the view keeps whatever image its layout gives it.
		if (sharedPrefs.getString("SET_PHOTO", null) != null) {
			// A decode exception is not caught here, so it propagates out of onCreate. A null
			// bitmap leaves the view with no image.
			bitm = decodeBase64(sharedPrefs.getString("SET_PHOTO", null));
			img.setImageBitmap(bitm);
		} 
	}

	// Malformed Base64 makes decode throw IllegalArgumentException.
	// Bytes that are not an image make decodeByteArray return null.
	public static Bitmap decodeBase64(String input) { // decode for set image to
														// imageview (image in
														// base64 format)
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		// Decodes the whole byte array, starting at offset 0.
		return BitmapFactory
				.decodeByteArray(decodedByte, 0, decodedByte.length);
	}
}
