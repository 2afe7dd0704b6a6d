package com.caldadex.premiumnews.en;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * Starts the server stand-in (stubs/server/server.py) once per test run, and waits for the app's
 * answers, which arrive through the main looper.
 */
public final class ServerStandIn {
	private static final int PORT = 28731;
	private static Process server;

	public static synchronized void start() throws Exception {
		if (server != null || listening()) {
			return;
		}
		server = new ProcessBuilder("python3", "stubs/server/server.py").redirectErrorStream(true)
				.redirectOutput(new File("target/server-stand-in.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		long end = System.currentTimeMillis() + 20000;
		while (!listening()) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("the server stand-in did not start");
			}
			Thread.sleep(100);
		}
	}

	private static boolean listening() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", PORT), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs the main looper until the condition holds, failing after 15 seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
