package com.caldadex.premiumnews.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldadex.premiumnews.util.DataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void signInOpensTheMainScreenAndStoresTheLogin() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		assertEquals("demo@caldadex.com", DataStore.Get(main, "userid"));
		assertFalse(DataStore.Get(main, "userToken").isEmpty());
		assertEquals("demo1234", DataStore.Get(main, "userPassword"));
		assertEquals("Demo Member", CustomApplication.userName);
		assertTrue(CustomApplication.userExpiredTime.matches("\\d{4}-\\d\\d-\\d\\d"));
	}
}
