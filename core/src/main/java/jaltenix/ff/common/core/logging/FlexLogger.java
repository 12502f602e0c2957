/*
 * Wraps a java.util.logging Logger and builds each LogRecord itself, so the source class is the
 * logger's name and the source method is the name the caller passes. The entry and exit methods go
 * through logEntering and logExiting, which prefix ENTRY or RETURN to the values; the message
 * methods go through log, which fills placeholders only when arguments are given. Each path checks
 * isLoggable first, so a disabled level costs no formatting.
 */
package jaltenix.ff.common.core.logging;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Logger over java.util.logging. Messages use {0}-style placeholders; the entering and exiting
 * calls log the method name with the values handed to them.
 */
public class FlexLogger {

	private final Logger mLogger;

	private FlexLogger(String pName) {
		mLogger = Logger.getLogger(pName);
	}

	public static FlexLogger getLogger(String pName) {
		// Each call makes a new wrapper, but Logger.getLogger returns the same Logger for one
		// name, so wrappers of that name share its level and handlers.
		return new FlexLogger(pName);
	}

	public void logInfoEntering(String pMethodName, Object... pValues) {
		logEntering(Level.INFO, pMethodName, pValues);
	}

	public void logInfoExiting(String pMethodName, Object... pValues) {
		logExiting(Level.INFO, pMethodName, pValues);
	}

	public void logFinerEntering(String pMethodName, Object... pValues) {
		logEntering(Level.FINER, pMethodName, pValues);
	}

	public void logFinerExiting(String pMethodName, Object... pValues) {
		logExiting(Level.FINER, pMethodName, pValues);
	}

	public void logFinestEntering(String pMethodName, Object... pValues) {
		logEntering(Level.FINEST, pMethodName, pValues);
	}

	public void logFinestExiting(String pMethodName, Object... pValues) {
		logExiting(Level.FINEST, pMethodName, pValues);
	}

	public void logInfo(String pMethodName, String pMessage, Object... pArgs) {
		log(Level.INFO, pMethodName, null, pMessage, pArgs);
	}

	public void logInfo(String pMethodName, Throwable pThrown, String pMessage, Object... pArgs) {
		log(Level.INFO, pMethodName, pThrown, pMessage, pArgs);
	}

	public void logFine(String pMethodName, String pMessage, Object... pArgs) {
		log(Level.FINE, pMethodName, null, pMessage, pArgs);
	}

	public void logWarning(String pMethodName, String pMessage, Object... pArgs) {
		log(Level.WARNING, pMethodName, null, pMessage, pArgs);
	}

	public void logSevere(String pMethodName, Throwable pThrown, String pMessage, Object... pArgs) {
		log(Level.SEVERE, pMethodName, pThrown, pMessage, pArgs);
	}

	private void logEntering(Level pLevel, String pMethodName, Object... pValues) {
		if (mLogger.isLoggable(pLevel)) {
			// Arrays.deepToString also renders nulls and nested arrays; the text goes to log with
			// no arguments, so braces inside logged values are never read as placeholders.
			log(pLevel, pMethodName, null, "ENTRY " + Arrays.deepToString(pValues));
		}
	}

	private void logExiting(Level pLevel, String pMethodName, Object... pValues) {
		if (mLogger.isLoggable(pLevel)) {
			log(pLevel, pMethodName, null, "RETURN " + Arrays.deepToString(pValues));
		}
	}

	private void log(Level pLevel, String pMethodName, Throwable pThrown, String pMessage, Object... pArgs) {
		if (!mLogger.isLoggable(pLevel)) {
			return;
		}
		// With arguments MessageFormat fills them, e.g. ("Read {0} rows", 3) gives "Read 3 rows";
		// a single quote in such a pattern must be doubled to print.
		String message = (pArgs == null || pArgs.length == 0) ? pMessage : MessageFormat.format(pMessage, pArgs);
		LogRecord record = new LogRecord(pLevel, message);
		record.setLoggerName(mLogger.getName());
		record.setSourceClassName(mLogger.getName());
		record.setSourceMethodName(pMethodName);
		record.setThrown(pThrown);
		mLogger.log(record);
	}
}
