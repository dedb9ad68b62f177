package org.lanvebex.stub;

import java.util.Map;

/** One module of the server stand-in: answers the requests of the paths it is registered for. */
public interface Api {
	/** Returns a JsonElement (sent as JSON) or a String (sent as is). */
	Object handle(String module, String cmd, Map<String, String> p, Store s);
}
