package com.caldadex.premiumnews.en;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.Spinner;

import com.caldadex.premiumnews.util.ConstParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private static final int ABOUT = 9;

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void newerVersionAtStartShowsTheRemarkInTheCurrentLanguage() throws Exception {
		String[] remarks = { "Faster loading and small fixes.", "加载更快，修复小问题。", "載入更快，修復小問題。" };
		for (int language = 0; language < 3; language++) {
			ShadowDialog.reset();
			TabMainActivity main = visitor(language, null);
			AlertDialog dialog = AppDriver.nextAlert(null);
			assertEquals(CustomApplication.ArrayLanguage[language], CustomApplication.Current_Language);
			assertEquals(main.getString(R.string.software_update_title), shadowOf(dialog).getTitle().toString());
			assertEquals(remarks[language], shadowOf(dialog).getMessage().toString());
		}
	}

	@Test
	public void currentVersionIsSilentAtStartAndReportedFromAbout() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).setLongVersionCode(2);
		TabMainActivity main = visitor(0, null);
		about(main);
		ServerStandIn.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(main.getString(R.string.software_update_no), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updateDownloadsTheFileWithProgressAndStartsTheInstall() throws Exception {
		// a phone's death penalty for apps that target SDK 24 and above (plain penaltyDeath would end the test JVM)
		StrictMode.setVmPolicy(
				new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
		TabMainActivity main = visitor(0, null);
		AppDriver.nextAlert(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.software_updating), shadowOf(progress).getTitle().toString());
		assertNotNull(progress.findViewById(R.id.update_progress));
		ServerStandIn.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		try (InputStream in = main.getContentResolver().openInputStream(install.getData())) {
			for (int b; (b = in.read()) != -1;) {
				read.write(b);
			}
		}
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/download/PremiumNews-1.1.apk").toPath()),
				read.toByteArray());
		assertFalse(progress.isShowing());
	}

	@Test
	public void failedVersionRequestSaysNothing() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TabMainActivity main = visitor(0, "missing");
		about(main);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowDialog.getShownDialogs().size() + ShadowToast.shownToastCount());
		// the same tap with the service reachable does speak
		ConstParams.UserUrl = ConstParams.WebRoot + main.getString(R.string.PremiumNews_Url_Account);
		about(main);
		AppDriver.nextAlert(null);
	}

	/** Enters as a visitor in the chosen language; the members' service path is replaced if given. */
	private static TabMainActivity visitor(int language, String accountPath) throws Exception {
		MainLoginActivity login = AppDriver.launch();
		((Spinner) login.findViewById(R.id.spLanguage)).setSelection(language);
		shadowOf(Looper.getMainLooper()).idle();
		login.findViewById(R.id.btnVisitors).performClick();
		if (accountPath != null) {
			ConstParams.UserUrl = ConstParams.WebRoot + accountPath;
		}
		return (TabMainActivity) AppDriver.next(login);
	}

	private static void about(TabMainActivity main) {
		AppDriver.profile(main).performItemClick(null, ABOUT, ABOUT);
	}
}
