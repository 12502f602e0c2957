package jaltenix.css.core.util;

import java.util.function.BiConsumer;

/**
 * Small helpers shared by the server and the application libraries.
 */
public final class CoreUtils {

	/** Longest piece of a message that goes into one log line. */
	private static final int LOG_CHUNK_SIZE = 4000;

	private CoreUtils() {
	}

	/**
	 * Escapes a value for use inside a single-quoted SQL literal by doubling its quotes.
	 */
	public static String escapeSqlParameter(String pValue) {
		// Null passes through, and O'Brien becomes O''Brien.
		return pValue == null ? null : pValue.replace("'", "''");
	}

	/**
	 * Logs a long message in pieces, so no single log line is cut by the log handler.
	 */
	public static void logFullMessageInChunks(String pMethodName, String pMessage, BiConsumer<String, String> pLogFunction) {
		if (pMessage == null) {
			pLogFunction.accept(pMethodName, null);
			return;
		}
		// start == 0 lets an empty message log once as an empty string. A 9000-character message
		// logs 0-4000, 4000-8000 and 8000-9000.
		for (int start = 0; start < pMessage.length() || start == 0; start += LOG_CHUNK_SIZE) {
			pLogFunction.accept(pMethodName, pMessage.substring(start, Math.min(pMessage.length(), start + LOG_CHUNK_SIZE)));
		}
	}
}
