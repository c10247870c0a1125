/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders (Google Play services analytics, not
 * rebuilt here): builds an event hit as the map of its parameters.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only what util.GoogleAnaliticsHelper calls.
 */
public class HitBuilders {

	/**
	 * An event hit: type "event" with its category, action and label.
	 */
	public static class EventBuilder {

		private final Map<String, String> mHit = new LinkedHashMap<String, String>();

		public EventBuilder() {
			mHit.put("type", "event");
		}

		public EventBuilder setCategory(String category) {
			mHit.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			mHit.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			mHit.put("label", label);
			return this;
		}

		public Map<String, String> build() {
			return new LinkedHashMap<String, String>(mHit);
		}
	}
}
