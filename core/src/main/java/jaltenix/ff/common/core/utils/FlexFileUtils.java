package jaltenix.ff.common.core.utils;

import jaltenix.ff.common.core.exceptions.FlexRuntimeException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File helpers.
 */
public final class FlexFileUtils {

	private FlexFileUtils() {
	}

	/**
	 * Reads a whole UTF-8 file; a failure is rethrown unchecked.
	 */
	public static String readFileAsString(File pFile) {
		try {
			// Bytes that are not valid UTF-8 also fail with an IOException, so they too become
			// FlexRuntimeException.
			return Files.readString(pFile.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new FlexRuntimeException(e);
		}
	}
}
