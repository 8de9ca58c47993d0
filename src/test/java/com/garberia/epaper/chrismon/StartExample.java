/*
 * Launches the app under Robolectric the way its launcher would, then reports what appears. It
 * builds one sample folio on disk under target/start and starts a PublishingServer over that
 * folder. The server listens on the port of the configured Distribution/ServerUrl setting. The
 * launcher activity is resolved from the package's launch intent, and the main looper runs for
 * about three seconds. It then prints the visible texts and web page URLs of the window and of any
 * showing dialog, and writes a PNG of the decor view. The server is stopped in a finally block
 * even if the launch throws.
 */
package com.garberia.epaper.chrismon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garberia.epaper.chrismon.configuration.SettingsService;
import com.garberia.epaper.stubs.PublishingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The README's start command, not a test (it asserts nothing; surefire runs it only when named):
 * opens the app in Robolectric as a person would. The publishing-server stand-in serves one sample
 * folio where the app's setting points, the launcher intent starts its activity, and the texts on
 * the screen are printed and a screenshot written to target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample
{
	@Test
	public void start() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		File work = new File("target/start").getAbsoluteFile();
		File folio = new File(work, "folios/sample");
		// mkdirs creates folios/sample and its cover folder in one call, so the later writes into
		// cover find their parent.
		new File(folio, "cover").mkdirs();
		write(new File(folio, "Folio.xml"), "<folio id=\"sample\" productId=\"com.example.sample\" title=\"Sample\" number=\"1\""
				+ " date=\"2026-12-01\" version=\"1\" orientations=\"both\" width=\"768\" height=\"1024\">"
				+ "<article id=\"cover\" title=\"Cover\" folder=\"cover\"/></folio>");
		write(new File(folio, "cover/Folio.xml"), "<article title=\"Cover\"><portrait><page src=\"p1.png\" width=\"768\" height=\"1024\"/>"
				+ "</portrait></article>");
		// One solid-colour page image, sized as the article XML declares (768 by 1024), is
		// compressed to p1.png, the file the cover article's page element names.
		Bitmap page = Bitmap.createBitmap(768, 1024, Bitmap.Config.ARGB_8888);
		page.eraseColor(Color.rgb(200, 60, 60));
		try (FileOutputStream out = new FileOutputStream(new File(folio, "cover/p1.png")))
		{
			page.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// users.properties is handed to the server as its user list, one name=value line per user.
		File users = new File(work, "users.properties");
		write(users, "reader=secret\n");

		MainApplication app = MainApplication.getApplication();
		// Only the port of the configured server URL is used here, so the server listens where the
		// app will connect.
		URL server = new URL(app.getApplicationGraph().get(SettingsService.class).getString("Distribution/ServerUrl"));
		PublishingServer publishingServer = new PublishingServer(new File(work, "folios"), users);
		publishingServer.start(server.getPort());
		try
		{
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			// Thirty rounds of idling the main looper and sleeping 100 ms give background work
			// about three seconds to post its results before the screen is read.
			for (int i = 0; i < 30; i++)
			{
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			View root = activity.getWindow().getDecorView();
			System.out.println("Started " + launcher.getName() + "; on the screen:");
			print(root);
			// A dialog is printed only while it is still showing, because the latest dialog may
			// already have been dismissed.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing())
			{
				print(dialog.getWindow().getDecorView());
			}

			// The screenshot takes the decor view's laid-out size; the native graphics mode set on
			// the class is what makes drawing produce real pixels.
			Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
			File png = new File(work, "screen.png");
			try (FileOutputStream out = new FileOutputStream(png))
			{
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png);
		}
		finally
		{
			publishingServer.stop();
		}
	}

	/**
	 * Walks the view tree depth first, printing each non-empty TextView text and each WebView's
	 * current URL; a view that is not VISIBLE is skipped together with all its children.
	 */
	private static void print(View view)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			System.out.println("  " + ((TextView) view).getText());
		}
		else if (view instanceof WebView)
		{
			System.out.println("  [page " + ((WebView) view).getUrl() + "]");
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void write(File file, String text) throws Exception
	{
		// Text is written as UTF-8 and replaces any existing file.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
