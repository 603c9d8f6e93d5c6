/*
 * Lets the app reach an UpdateServer and checks the update check that runs when MainActivity
 * starts. It covers the version file requested, the dialog offered for a newer version, and the
 * download and installer intent after confirming. It also covers the toast when versions match and
 * the absence of any request without a network.
 */
package com.zenvevia.kodamirror;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.zenvevia.kodamirror.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Phone;
import stubs.UpdateServer;

public class UpdateTest extends MirrorAppTest {

	private static final String VERSION_FILE = "android/APP/ble/kodamirror ver_info.json";
	private UpdateServer server;

	@Override
	protected boolean checksUpdates() {
		// Returning true keeps the network up in the shared setup.
		return true;
	}

	@After
	public void stopServer() {
		// Runs after every test because each test starts its own server.
		server.stop();
	}

	private Dialog awaitDialog() {
		assertTrue(Phone.settle(5000, () -> ShadowDialog.getLatestDialog() != null));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newVersionOffersTheUpdateWhoseConfirmDownloadsAndOpensTheInstaller() throws Exception {
		server = new UpdateServer().start();
		MainActivity main = launchMain();
		Dialog dialog = awaitDialog();
		assertEquals("/" + VERSION_FILE, server.requests.get(0));
		dialog.findViewById(R.id.positiveButton).performClick();
		assertFalse(dialog.isShowing());

		Intent[] install = new Intent[1];
		// The array lets the lambda keep the intent it polls for; the wait covers the download and
		// the start of the installer.
		assertTrue(Phone.settle(5000, () -> (install[0] = shadowOf(main).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file behind the intent's data must match the served apk byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/update-server/android/APP/ble/kodamirror.apk")),
				Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	@Test
	public void updateCheckRules() throws Exception {
		server = new UpdateServer().start();
		launchMain();
		awaitDialog().findViewById(R.id.negativeButton).performClick();
		assertFalse("cancel closes the dialog", ShadowDialog.getLatestDialog().isShowing());
		// Half a second passes after cancel, and the apk is never requested.
		Phone.settle(500, () -> false);
		assertFalse("nothing downloaded", server.requests.contains("/android/APP/ble/kodamirror.apk"));
		server.stop();

		Path root = Files.createTempDirectory("update");
		Files.createDirectories(root.resolve(VERSION_FILE).getParent());
		// A copy of the served version file, with "2.0" replaced by "1.0", is served from a
		// temporary folder; that version matches the installed app, so no update is offered.
		Files.write(root.resolve(VERSION_FILE), new String(Files.readAllBytes(
				Paths.get("stubs/update-server", VERSION_FILE))).replace("\"2.0\"", "\"1.0\"").getBytes());
		server = new UpdateServer(root).start();
		// Clears the dialog from the first launch, so the null check below sees only this launch.
		ShadowDialog.reset();
		launchMain();
		assertTrue(Phone.settle(5000, () -> ShadowToast.getLatestToast() != null));
		assertEquals("The app is up to date", ShadowToast.getTextOfLatestToast());
		assertNull("the same version offers no update", ShadowDialog.getLatestDialog());

		// With the network cut, the third launch makes no request; the count stays at the one
		// request of the second launch.
		networkDown();
		launchMain();
		Phone.settle(1500, () -> false);
		assertEquals("no network, no check", 1, server.requests.size());
	}
}
