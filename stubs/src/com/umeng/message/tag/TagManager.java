// A small stand-in for the tag part of the com.umeng.message push library, which no registry
// serves, written from the app's callers. It keeps the device's tags in memory.
package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {

	private final Set<String> tags = new LinkedHashSet<String>();

	/** Removes every tag. */
	public synchronized void reset() {
		tags.clear();
	}

	/** Adds the tags to the ones already set. */
	public synchronized Result add(String... added) {
		for (String tag : added) {
			tags.add(tag);
		}
		return new Result("status:ok, tags:" + tags);
	}

	/** The current tags, in the order they were added. */
	public synchronized List<String> getTags() {
		return new ArrayList<String>(tags);
	}

	public static class Result {

		private final String text;

		Result(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}
}
