package com.garberia.epaper.chrismon;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.garberia.epaper.chrismon.library.operation.LibraryOperationsTest;
import com.garberia.epaper.stubs.PublishingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzScreensShotTest
{
	static void shot(View v, String name) throws Exception
	{
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/screens-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}

	@Test
	public void shots() throws Exception
	{
		PublishingServer server = null;
		while (server == null) { try { server = LibraryOperationsTest.startServer(Files.createTempDirectory("x").toFile()); } catch (java.net.BindException e) { Thread.sleep(100); } }
		try {
			LibraryActivity a = Robolectric.buildActivity(LibraryActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
			a.getFragmentManager().beginTransaction().replace(2131099663, new NativeLibraryFragment(), "libraryFragmentTag").commit();
			for (int i = 0; i < 100; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
			shot(a.getWindow().getDecorView(), "native");
			a.showAuthentication();
			shadowOf(Looper.getMainLooper()).idle();
			android.app.DialogFragment d = (android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("authDialog");
			shot(d.getDialog().getWindow().getDecorView(), "auth");
		} finally { server.stop(); }
	}
}
