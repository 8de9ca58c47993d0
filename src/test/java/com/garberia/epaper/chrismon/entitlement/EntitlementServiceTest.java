/*
 * Tests the upgrade path for an install that already holds a ticket. After a sign-in against a
 * PublishingServer, the stored oldViewerVersion is set to 31.2.0 and UpgradeHelper.upgradeViewer
 * runs. The test waits up to ten seconds for an authentication-changed signal of TRUE. It then
 * polls until /device has been requested and expects one request each to /device and /ticket.
 */
package com.garberia.epaper.chrismon.entitlement;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.library.operation.LibraryOperationsTest;
import com.garberia.epaper.chrismon.persistence.UpgradeHelper;
import com.garberia.epaper.stubs.PublishingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import dagger.ObjectGraph;

@RunWith(RobolectricTestRunner.class)
public class EntitlementServiceTest
{
	@Test
	public void anOldInstallWithATicketQueuesReregistrationAndAuthenticationWhichReachTheServer() throws Exception
	{
		PublishingServer server = LibraryOperationsTest.startServer(Files.createTempDirectory("entitlement").toFile());
		try
		{
			MainApplication app = MainApplication.getApplication();
			ObjectGraph graph = app.getApplicationGraph();
			EntitlementService service = graph.get(EntitlementService.class);
			// The install signed in once, so it holds a ticket the server knows
			service.signIn("reader", "secret");
			final LinkedBlockingQueue<Boolean> answers = new LinkedBlockingQueue<Boolean>();
			service.getAuthenticationChangedSignal().add(answers::add);
			// commit writes synchronously, so upgradeViewer sees the older version right away.
			app.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE).edit().putString("oldViewerVersion", "31.2.0").commit();

			graph.get(UpgradeHelper.class).upgradeViewer();
			assertEquals(Boolean.TRUE, answers.poll(10, TimeUnit.SECONDS));
			// Up to 200 polls 50 ms apart, about ten seconds, wait for the device request to
			// arrive.
			for (int i = 0; i < 200 && server.getRequestCount("/device") == 0; i++)
				Thread.sleep(50);
			assertEquals(1, server.getRequestCount("/device"));
			assertEquals(1, server.getRequestCount("/ticket"));
		}
		finally
		{
			server.stop();
		}
	}
}
