/*
 * Drives the app screen by screen. show builds each screen, the intents each screen starts are
 * followed in order, and the decor view of the last screen is drawn to a PNG. It needs the photo
 * system property and an existing target folder to write into.
 */
package kb.official.ne1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not one of the tests: starts the app in its host and does Android's part, no more. It launches
 * MainActivity as the launcher does, answers the photo picker with the image named by -Dphoto,
 * starts each screen the app asks for, and writes a picture of the last one to target/start.png.
 * Run it with: mvn -B test -Dtest=StartApp -Dphoto=/path/to/photo.png
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = show(MainActivity.class, launcher);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		// Without -Dphoto, getProperty returns null and new File(null) throws.
		Uri photo = Uri.fromFile(new File(System.getProperty("photo")));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent next;
		// Once a screen is shown, only the intents the new screen starts are read; any further
		// intents queued by the previous screen are not.
		while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
			// Intents without a component name no class to build, so they are skipped.
			if (next.getComponent() != null) {
				screen = show(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			}
		}
		// setup has laid out the window, so the decor view has a size and holds the whole screen.
		View root = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory, which under Maven is the project folder.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture of " + screen.getClass().getSimpleName() + ": target/start.png");
	}

	private static Activity show(Class<? extends Activity> screen, Intent intent) {
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		System.out.println("screen: " + screen.getSimpleName());
		return activity;
	}
}
