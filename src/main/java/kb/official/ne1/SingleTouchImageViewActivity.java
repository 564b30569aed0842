/*
 * Shows the bitmap held in the static field arrowconst.save inside a touch image view placed in a
 * capture area, and lets the user rotate it or save what the area shows. Rotate replaces
 * arrowconst.save with a rotated copy, so the turn carries over to any other code that reads that
 * field. Save snapshots the capture layout's drawing cache and stores it as Base64 PNG text under
 * the preference key SET_PHOTO. It then closes this screen and opens CustomSettingTheme. onResume
 * switches the drawing cache off again after each save.
 */
package kb.official.ne1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ebcbjjjwsasopox.AdController;

import java.io.ByteArrayOutputStream;

@SuppressLint("SetJavaScriptEnabled")
public class SingleTouchImageViewActivity extends Activity {

	private Activity activity = this;
	private TouchImageView image;
	RelativeLayout relCap;
	SharedPreferences sharedPrefs;
	ImageView btnSave;
	ImageView btnRotate;
	int displayWidth;
	private AdController adController;
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_touchimageview);
		adController = new AdController(activity, arrowconst.CLOUD_AD_PUB_ID);
		adController.loadAd();
		WebView webView1 = (WebView)findViewById(R.id.webView1);
			
		webView1.getSettings().setJavaScriptEnabled(true);
		webView1.setBackgroundColor(Color.TRANSPARENT);
		// JavaScript is enabled first so that any script inside the constant's HTML runs when
		// loadData renders it.
		webView1.loadData(arrowconst.BANNER_AD_PUB_ID, "text/html", "utf-8");
	
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		relCap = (RelativeLayout) findViewById(R.id.relCapImg);
	
		DisplayMetrics dm = new DisplayMetrics();
	      getWindowManager().getDefaultDisplay().getMetrics(dm);
	      int height = dm.heightPixels;
	      
	     image = (TouchImageView) findViewById(R.id.img);
	     
	    	     // the capture area takes a fixed share of the screen height, in pixels
	    	     int height2 = (int) (height/2.5);
	    		 // Example: a 1920-pixel-high screen gives 1920 / 2.5 = 768, truncated by the int
	    		 // cast.
	    		 relCap.getLayoutParams().height = height2;
	    	
	    	    btnSave=(ImageView)findViewById(R.id.con_img_save);
	    	    btnRotate=(ImageView)findViewById(R.id.con_img_rotate);
	    	    	    // arrowconst.save must already hold a bitmap when this screen opens.
	    	    	    image.setImageBitmap(arrowconst.save);
	    
	    image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {

			@Override
			public void onMove() {
				
			}
		});
	    
	    btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The cache is enabled only here, so getDrawingCache renders the area as currently
				// shown, with the image at its present zoom and pan.
				relCap.setDrawingCacheEnabled(true);
		         Bitmap icon =relCap.getDrawingCache();
		         // The cache is copied into a separate ARGB_8888 bitmap, so the saved image does
		         // not depend on the cache bitmap, which belongs to the view.
		         Bitmap cs = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
		         Canvas comboImage = new Canvas(cs);
		         comboImage.drawBitmap(icon, 0f, 0f, null);
		    
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("SET_PHOTO", encodeTobase64(cs));
				// commit writes synchronously, so SET_PHOTO is stored before the next screen
				// starts and reads it.
				editor.commit();
				pDialog = new ProgressDialog(SingleTouchImageViewActivity.this);
				pDialog.setMessage("Please wait...");
	            pDialog.setCancelable(false);
	            pDialog.show();
				finish();
				
				Intent inte = new Intent(SingleTouchImageViewActivity.this,CustomSettingTheme.class);
				startActivity(inte);
			}
		});
	    
	    btnRotate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 Matrix matrix = new Matrix();
				    matrix.postRotate(90);
				    // The matrix swaps width and height, so a 400x300 bitmap becomes 300x400. Each
				    // tap adds another 90 degrees, and four taps restore the original orientation.
				    arrowconst.save = Bitmap.createBitmap(arrowconst.save, 0, 0, arrowconst.save.getWidth(), arrowconst.save.getHeight(), matrix, true);

				    // The view is given the new bitmap because the field now points to a different
				    // object.
				    image.setImageBitmap(arrowconst.save);
			}
		});
	    
	}

	public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] b = baos.toByteArray();
        // DEFAULT inserts line breaks into the output, and a decoder reading SET_PHOTO must accept
        // them.
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Turns the cache off so a later save renders the area afresh instead of reusing an older
		// snapshot.
		relCap.setDrawingCacheEnabled(false);
	}

	@Override
	protected void onDestroy() {
		// The wait dialog from save stays up until the screen goes, and is dismissed with it.
		if (pDialog != null) pDialog.dismiss();
		super.onDestroy();
	}

}
