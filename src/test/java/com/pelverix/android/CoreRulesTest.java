/*
 * Checks two core rules: JsonResponse's typed reads fall back to the caller's default, or 0 for
 * getLong, when a key holds a value of another JSON shape, and ActionDispatcher.requestClose calls
 * its CloseListener only after every NavigationEvent subscriber has called onNavigate. The second
 * test resets the SDK and default bus first and unregisters both subscribers in finally.
 */
package com.pelverix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonParser;
import com.pelverix.android.navigation.NavigationEvent;
import com.pelverix.android.net.JsonResponse;
import com.pelverix.android.net.ResponseException;
import com.pelverix.android.ui.ActionDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Test
	public void typedReadsFallBackOnValuesOfAnotherShape() {
		final JsonResponse response = new JsonResponse(JsonParser.parseString(
				"{\"n\":{\"a\":1},\"s\":null,\"list\":[1,2],\"text\":\"x\",\"ok\":7}").getAsJsonObject());
		// "n" holds an object, "list" an array and "text" a non-numeric string, so each of these
		// three reads returns -1; only the number under "ok" reads as 7.
		assertEquals(-1, response.getInt("n", -1));
		assertEquals(-1, response.getInt("list", -1));
		assertEquals(-1, response.getInt("text", -1));
		assertEquals(7, response.getInt("ok", -1));
		assertEquals(0L, response.getLong("n"));
		// A JSON null gets the default just as the object under "n" does.
		assertEquals("d", response.getStringOrDefault("s", "d"));
		assertEquals("d", response.getStringOrDefault("n", "d"));
		try {
			response.getNested("text");
			fail();
		} catch (ResponseException expected) {
			// a value that is not an object
		}
	}

	/** A subscriber that answers the close request at once. */
	public static final class Closer {
		public void onEvent(NavigationEvent event) {
			event.getListener().onNavigate();
		}
	}

	/** A subscriber that answers later. */
	public static final class LateCloser {
		final List<NavigationEvent> held = new ArrayList<NavigationEvent>();

		public void onEvent(NavigationEvent event) {
			held.add(event);
		}
	}

	@Test
	public void closeWaitsForEverySubscriber() throws Exception {
		SdkTestSupport.resetSdk();
		ActionDispatcher.initialize(RuntimeEnvironment.getApplication());
		final Closer closer = new Closer();
		final LateCloser late = new LateCloser();
		EventBus.getDefault().register(closer);
		EventBus.getDefault().register(late);
		final List<String> closed = new ArrayList<String>();
		try {
			ActionDispatcher.getInstance().requestClose(NavigationEvent.Action.BackPress, new ActionDispatcher.CloseListener() {
				public void allowToCloseApplication() {
					closed.add("closed");
				}
			});
			assertTrue(closed.isEmpty());
			// Answering the held event supplies the last missing reply, which lets the close
			// listener run exactly once.
			late.held.get(0).getListener().onNavigate();
			assertEquals(1, closed.size());
		} finally {
			EventBus.getDefault().unregister(closer);
			EventBus.getDefault().unregister(late);
		}
	}
}
