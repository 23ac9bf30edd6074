package com.dradano.server.apache;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the app from its launcher, prints the texts on screen
 * and saves a screenshot to target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = AppHost.launch();
		// The texts and the screenshot are taken from the decor view's root, so they cover the
		// whole window.
		View root = activity.getWindow().getDecorView().getRootView();
		// The status check at start runs in the background service; the screen settles once it ends.
		AppHost.waitFor(() -> !AppHost.texts(root).contains("Checking the server status…"), 10000);
		// Texts are read again after the wait, so the list shows the settled screen and not the
		// status check message.
		for (String text : AppHost.texts(root)) {
			System.out.println("screen: " + text);
		}
		AppHost.screenshot(root, "target/main.png");
		System.out.println("screenshot: target/main.png");
	}
}
