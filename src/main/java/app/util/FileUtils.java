/*
 * Static helpers to delete, empty, move, copy and write files. forceDelete calls deleteDirectory
 * for directories, and deleteDirectory empties a directory through cleanDirectory before removing
 * it. cleanDirectory calls forceDelete on each entry, so the three recurse down a whole tree.
 * moveFile tries a rename first and falls back to copyFile followed by deleteQuietly. writeBytes
 * writes several byte arrays end to end into one file through memory mapping.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class FileUtils {
    private static boolean isSymlink(File file) throws IOException {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        }

        // Only the parent is resolved to its canonical form, so a symlink in an ancestor directory
        // does not count and only the last path element is tested.
        if (file.getParent() != null) {
            File canon = file.getParentFile().getCanonicalFile();
            file = new File(canon, file.getName());
        }
        // A symlink's canonical path leads to its target, so it differs from its absolute path.
        return !file.getCanonicalFile().equals(file.getAbsoluteFile());
    }


    public static void writeBytes(File file, byte[]... buffers) throws IOException {
        FileChannel fos = new RandomAccessFile(file, "rw").getChannel();
        try {
            long offset = 0L;
            for (byte[] buffer : buffers) {
                // Each buffer is mapped at the running offset. For buffers of 4 and 6 bytes the
                // second mapping covers bytes 4 to 9, and mapping past the end grows the file.
                MappedByteBuffer out = fos.map(FileChannel.MapMode.READ_WRITE, offset, buffer.length);
                out.put(buffer);
                offset += buffer.length;
            }
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    public static void deleteDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            return;
        }

        // For a symlinked directory only the link itself is deleted; the directory it points to is
        // not emptied.
        if (!isSymlink(directory)) {
            cleanDirectory(directory);
        }

        if (!directory.delete()) {
            String message =
                    "Unable to delete directory " + directory + ".";
            throw new IOException(message);
        }
    }

    public static void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            // Existence is read before deleting so that a failed delete can be reported as a
            // missing file rather than as a general IO failure.
            boolean filePresent = file.exists();
            if (!file.delete()) {
                if (!filePresent) {
                    throw new FileNotFoundException("File does not exist: " + file);
                }
                String message =
                        "Unable to delete file: " + file;
                throw new IOException(message);
            }
        }
    }

    public static void moveFile(File src, File dest) throws IOException, InterruptedException {
        if (!dest.getParentFile().exists()) {
            //noinspection ResultOfMethodCallIgnored
            dest.getParentFile().mkdirs();
        }
        // renameTo can fail, for example across file systems; the copy-then-delete path covers
        // that case, and a failed delete of the source is ignored.
        if (!src.renameTo(dest)) {
            FileUtils.copyFile(src, dest);
            FileUtils.deleteQuietly(src);
        }
    }

    public static void deleteQuietly(File file) {
        try {
            forceDelete(file);
        } catch (Throwable ignored) {
        }
    }

    public static void cleanDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        }

        if (!directory.isDirectory()) {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        }

        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("Failed to list contents of " + directory);
        }

        // Every entry is attempted, and only the last failure is kept and rethrown, so one
        // undeletable entry does not stop the rest from being removed.
        IOException exception = null;
        for (File file : files) {
            try {
                forceDelete(file);
            } catch (IOException ioe) {
                exception = ioe;
            }
        }

        if (null != exception) {
            throw exception;
        }
    }

    public static void copyFile(File srcFile, File destFile) throws IOException, InterruptedException {
        if (!destFile.getParentFile().exists()) {
            //noinspection ResultOfMethodCallIgnored
            destFile.getParentFile().mkdirs();
        }
        FileInputStream input = new FileInputStream(srcFile);
        try {
            IoUtils.copyStream(input, new FileOutputStream(destFile));
        } finally {
            IoUtils.closeQuietly(input);
        }
    }
}
