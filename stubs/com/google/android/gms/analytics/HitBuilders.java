package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Analytics hit builders: the exception hit the SDK sends. */
public class HitBuilders {
	public static class ExceptionBuilder {
		private final Map<String, String> mParams = new HashMap<String, String>();

		public ExceptionBuilder() {
			// The real builder's keys start with an ampersand, as &t.
			mParams.put("t", "exception");
		}

		public ExceptionBuilder setFatal(boolean fatal) {
			mParams.put("exf", fatal ? "1" : "0");
			return this;
		}

		public ExceptionBuilder setDescription(String description) {
			mParams.put("exd", description);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(mParams);
		}
	}
}
