/*
 * Asks for an image as soon as it starts and decodes the chosen one into arrowconst.save. It then
 * starts SingleTouchImageViewActivity, which reads the picture from there, and finishes whatever
 * the result was.
 */
package kb.official.ne1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity {

	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try (InputStream in = getContentResolver().openInputStream(data.getData())) {
				arrowconst.save = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				arrowconst.save = null;
			}
			// decodeStream gives null for data that is not an image, and the catch gives null when
			// the read fails; either way the photo screen is not started.
			if (arrowconst.save != null) {
				startActivity(new Intent(this, SingleTouchImageViewActivity.class));
			}
		}
		// This also runs on a cancelled pick, so nothing of this screen is left behind.
		finish();
	}
}
