// A small stand-in for the com.umeng.message push library, which no registry serves, written from
// the app's callers. No message ever arrives; it keeps the enabled state and the tags, shared by all
// contexts, so that they can be read back.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.tag.TagManager;

public class PushAgent {

	private static final PushAgent INSTANCE = new PushAgent();

	private final TagManager tagManager = new TagManager();
	private volatile boolean enabled;

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	public void enable() {
		enabled = true;
		Log.d("PushAgent", "enable");
	}

	public void disable() {
		enabled = false;
		Log.d("PushAgent", "disable");
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void onAppStart() {
		Log.d("PushAgent", "onAppStart");
	}

	/** A fixed local id while enabled, "" otherwise. */
	public String getRegistrationId() {
		return enabled ? "local-device" : "";
	}

	public TagManager getTagManager() {
		return tagManager;
	}
}
