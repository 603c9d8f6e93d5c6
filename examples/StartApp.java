/*
 * Starts the app as Android would, under Robolectric, with the stand-ins of stubs/: the mirror in
 * range and the update server on loopback. It does the phone's part only (serves
 * BluetoothLeService to bindService, adds an accelerometer), launches MainActivity, lets the
 * update check settle, saves the main screen as target/main-screen.png and prints what happened.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenvevia.kodamirror.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Mirror;
import stubs.Phone;
import stubs.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Phone.serveBluetoothLeService();
		Phone.addAccelerometer();
		Mirror mirror = new Mirror("C16 Mirror", "A4:C1:38:00:00:01");
		UpdateServer server = new UpdateServer().start();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		boolean checked = Phone.settle(5000,
				() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null);

		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		System.out.println("update server was asked for: " + server.requests);
		if (!checked) {
			System.out.println("update check: no answer");
		} else if (ShadowDialog.getLatestDialog() != null) {
			System.out.println("update check: a new version is offered (update dialog shown)");
		} else {
			System.out.println("update check: " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println("mirror " + mirror.name + " linked: " + mirror.isLinked()
				+ ", received: " + mirror.received);
		System.out.println("main screen saved as target/main-screen.png");
		server.stop();
	}
}
