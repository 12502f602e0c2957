package jaltenix.ff.common.core.utils;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

/**
 * Null-safe helpers shared by every module.
 */
public final class FlexCommonUtils {

	private FlexCommonUtils() {
	}

	public static boolean isEmpty(String pValue) {
		// Text made only of whitespace is not empty.
		return pValue == null || pValue.isEmpty();
	}

	public static boolean isNotEmpty(String pValue) {
		return !isEmpty(pValue);
	}

	public static boolean isEmpty(Collection<?> pValue) {
		return pValue == null || pValue.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> pValue) {
		return !isEmpty(pValue);
	}

	public static boolean isEmpty(Map<?, ?> pValue) {
		return pValue == null || pValue.isEmpty();
	}

	public static boolean isNotEmpty(Map<?, ?> pValue) {
		return !isEmpty(pValue);
	}

	public static boolean areEqual(Object pFirst, Object pSecond) {
		// Two nulls are equal.
		return Objects.equals(pFirst, pSecond);
	}

	public static boolean areNotEqual(Object pFirst, Object pSecond) {
		return !areEqual(pFirst, pSecond);
	}

	/**
	 * Closes quietly; a null or a failing close is ignored.
	 */
	public static void close(Closeable pCloseable) {
		if (pCloseable != null) {
			try {
				// Only IOException is swallowed; a RuntimeException from close still propagates.
				pCloseable.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	/**
	 * Sleeps; an interrupt ends the sleep and sets the interrupt flag again.
	 */
	public static void sleep(long pMillis) {
		try {
			Thread.sleep(pMillis);
		} catch (InterruptedException e) {
			// Catching InterruptedException clears the flag, so it is set again for callers to
			// see. The sleep ends early.
			Thread.currentThread().interrupt();
		}
	}
}
