package jaltenix.css.model.execution;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Deleting and copying whole folders under css.home.
 */
public final class FolderUtils {

	private FolderUtils() {
	}

	/**
	 * Deletes the folder and everything in it; a folder that does not exist is left as it is.
	 */
	public static void deleteRecursively(File pFolder) throws IOException {
		Path root = pFolder.toPath();
		if (!Files.exists(root)) {
			return;
		}
		// walkFileTree does not follow symbolic links by default, so a link is deleted itself, not
		// its target.
		Files.walkFileTree(root, new SimpleFileVisitor<>() {
			@Override
			public FileVisitResult visitFile(Path pFile, BasicFileAttributes pAttributes) throws IOException {
				Files.delete(pFile);
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult postVisitDirectory(Path pDirectory, IOException pFailure) throws IOException {
				Files.delete(pDirectory);
				return FileVisitResult.CONTINUE;
			}
		});
	}

	/**
	 * Copies the folder's content into the target folder (made when missing), replacing files of the same name.
	 */
	public static void copyRecursively(File pSource, File pTarget) throws IOException {
		Path source = pSource.toPath();
		Path target = pTarget.toPath();
		// A missing source throws NoSuchFileException. The root's own visit has an empty relative
		// path, so the target itself is created first.
		Files.walkFileTree(source, new SimpleFileVisitor<>() {
			@Override
			public FileVisitResult preVisitDirectory(Path pDirectory, BasicFileAttributes pAttributes) throws IOException {
				Files.createDirectories(target.resolve(source.relativize(pDirectory)));
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFile(Path pFile, BasicFileAttributes pAttributes) throws IOException {
				// Files in the target that are absent from the source are kept.
				Files.copy(pFile, target.resolve(source.relativize(pFile)), StandardCopyOption.REPLACE_EXISTING);
				return FileVisitResult.CONTINUE;
			}
		});
	}
}
