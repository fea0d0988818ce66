package app.io;

import okio.Okio;
import okio.Sink;
import okio.Source;

import codec.StringDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface FileSystem {

    /**
     * Read from {@code file}.
     *
     * @throws FileNotFoundException if {@code file} isn't found.
     */
    Source source(File file) throws FileNotFoundException;

    /**
     * Write to {@code file}. Creates parent directories if necessary.
     *
     * @throws FileNotFoundException if {@code file} can't be opened, even after creating its parent.
     */
    Sink sink(File file) throws FileNotFoundException;

    /**
     * Write to {@code file}. Creates parent directories if necessary.
     *
     * @throws FileNotFoundException if {@code file} can't be opened, even after creating its parent.
     */
    Sink appendingSink(File file) throws FileNotFoundException;

    /** Delete file if it exists. Throws if the file exists and cannot be removed. */
    void delete(File file) throws IOException;

    /** Returns true if file exists. */
    boolean exists(File file);

    /** Returns the size of {@code file} in bytes. */
    long size(File file);

    /** Move {@code from} to {@code to}. This will overwrite {@code to} if it exists. */
    void rename(File from, File to) throws IOException;

    /** Recursively delete the contents of {@code directory}. Throws an IOException if any file could
     * not be deleted, or if {@code directory} can't be listed. */
    void deleteContents(File directory) throws IOException;

    /** The system's filesystem. */
    FileSystem SYSTEM = new FileSystem() {

        @Override
        public void rename(File from, File to) throws IOException {
            delete(to);
            if (!from.renameTo(to)) {
                throw new IOException(StringDecoder.decode(new byte[]{}, "") + from + StringDecoder.decode(new byte[]{}, "") + to);
            }
        }

        @Override
        public Source source(File file) throws FileNotFoundException {
            return Okio.source(file);
        }

        @Override
        public boolean exists(File file) {
            return file.exists();
        }

        @Override
        public long size(File file) {
            return file.length();
        }

        @Override
        public Sink sink(File file) throws FileNotFoundException {
            try {
                return Okio.sink(file);
            } catch (FileNotFoundException e) {
                // Maybe the parent directory doesn't exist? Try creating it first.
                file.getParentFile().mkdirs();
                return Okio.sink(file);
            }
        }

        @Override
        public void deleteContents(File directory) throws IOException {
            File[] files = directory.listFiles();
            if (files == null) {
                throw new IOException(StringDecoder.decode(new byte[]{}, "") + directory);
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                if (!file.delete()) {
                    throw new IOException(StringDecoder.decode(new byte[]{}, "") + file);
                }
            }
        }

        @Override
        public Sink appendingSink(File file) throws FileNotFoundException {
            try {
                return Okio.appendingSink(file);
            } catch (FileNotFoundException e) {
                // Maybe the parent directory doesn't exist? Try creating it first.
                file.getParentFile().mkdirs();
                return Okio.appendingSink(file);
            }
        }

        @Override
        public void delete(File file) throws IOException {
            // If delete() fails, make sure it's because the file didn't exist!
            if (!file.delete() && file.exists()) {
                throw new IOException(StringDecoder.decode(new byte[]{}, "") + file);
            }
        }
    };
}
