package net.eldabex.musicinterface.client.util;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.eldabex.musicinterface.MusicInterface;

/**
 * Small filesystem helper for user-owned JSON files.
 *
 * <p>All writes first target a complete temporary file and only replace the final
 * name after serialization succeeds. When a JSON file cannot be read, loaders
 * preserve the damaged file under a unique {@code .broken} name for diagnosis and
 * attempt the most recent {@code .bak} copy.</p>
 */
public final class JsonFileStorage {

	private static final String TEMP_SUFFIX = ".tmp";
	private static final String BACKUP_SUFFIX = ".bak";
	private static final String BROKEN_SUFFIX = ".broken";

	private JsonFileStorage() {
	}

	@FunctionalInterface
	public interface ReaderCallback<T> {
		/**
		 * Any exception, including runtime parse errors, counts as a read failure and triggers the
		 * backup path.
		 */
		T read(Path file) throws Exception;
	}

	@FunctionalInterface
	public interface WriterCallback {
		void write(Path file) throws Exception;
	}

	/**
	 * Reads {@code path}; on a read failure it preserves that broken file
	 * and tries {@code path.bak}. Returns {@code null} when neither file can
	 * be read.
	 */
	public static <T> T readWithRecovery(Path path, ReaderCallback<T> reader, String description) {
		// A missing file goes straight to the backup without leaving a .broken copy.
		if (Files.exists(path)) {
			try {
				T value = reader.read(path);
				// An empty file parses to null; it counts as a read failure so the backup is tried.
				if (value == null)
					throw new IOException("empty file");
				return value;
			} catch (Exception e) {
				MusicInterface.LOGGER.warn("Failed to read {} JSON '{}': {}. Keeping a diagnostic copy and trying the backup.",
						description, path, e.getMessage());
				// Moving the broken file away also keeps the next write from copying it over the
				// good .bak.
				preserveBroken(path, description);
			}
		}

		Path backup = backupPath(path);
		if (Files.exists(backup)) {
			try {
				// Recovered data is not written back here; the main file stays absent until the
				// next save.
				T recovered = reader.read(backup);
				MusicInterface.LOGGER.warn("Recovered {} JSON from backup '{}'.", description, backup);
				return recovered;
			} catch (Exception e) {
				MusicInterface.LOGGER.warn("Failed to read backup {} JSON '{}': {}.",
						description, backup, e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Serializes into a same-directory temporary file and replaces the target only
	 * after the complete payload has been written. The previous target is copied to
	 * a {@code .bak} file immediately before replacement.
	 */
	public static void writeAtomically(Path path, WriterCallback writer, String description) throws IOException {
		Files.createDirectories(path.getParent());
		// The temporary file sits beside the target so the final move stays on one filesystem,
		// which an atomic move needs.
		Path temp = path.resolveSibling(path.getFileName() + TEMP_SUFFIX);
		try {
			writer.write(temp);
			// The backup is taken only after the writer succeeded, so a failing writer leaves both
			// target and .bak untouched.
			if (Files.exists(path))
				Files.copy(path, backupPath(path), StandardCopyOption.REPLACE_EXISTING);
			movePreparedFile(temp, path);
		} catch (IOException e) {
			// IOExceptions pass through unchanged; any other callback failure is wrapped in an
			// IOException.
			throw e;
		} catch (Exception e) {
			throw new IOException("Failed to serialize " + description + " JSON", e);
		} finally {
			try {
				// After a successful move the temporary file is already gone, so this only matters
				// after a failure.
				Files.deleteIfExists(temp);
			} catch (IOException e) {
				MusicInterface.LOGGER.debug("Could not remove temporary JSON file '{}': {}", temp, e.getMessage());
			}
		}
	}

	private static void movePreparedFile(Path temp, Path target) throws IOException {
		try {
			Files.move(temp, target, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
		} catch (AtomicMoveNotSupportedException e) {
			// Fall back to a plain replace if the filesystem cannot move atomically;
			// the temporary file is already complete at this point.
			Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static void preserveBroken(Path path, String description) {
		if (!Files.exists(path))
			return;
		// The millisecond timestamp keeps earlier broken copies from being overwritten by later
		// ones.
		Path broken = path.resolveSibling(path.getFileName() + "." + System.currentTimeMillis() + BROKEN_SUFFIX);
		try {
			// Without REPLACE_EXISTING this move fails instead of overwriting a broken copy with
			// the same name.
			Files.move(path, broken);
			MusicInterface.LOGGER.warn("Saved broken {} JSON as '{}'.", description, broken);
		} catch (IOException moveError) {
			MusicInterface.LOGGER.warn("Could not move broken {} JSON '{}' aside: {}.",
					description, path, moveError.getMessage());
		}
	}

	private static Path backupPath(Path path) {
		return path.resolveSibling(path.getFileName() + BACKUP_SUFFIX);
	}
}
