/*
 * Runs FileSystem.SYSTEM through writing, appending, sizing, renaming, reading, deleting and
 * emptying a directory inside a JUnit temporary folder, with Okio buffers over its sinks and
 * sources.
 */
package app.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Closing the buffered sink through try-with-resources flushes the text; without it the size
     * check would see fewer bytes.
     */
    static void write(okio.Sink sink, String text) throws Exception {
        try (BufferedSink out = Okio.buffer(sink)) {
            out.writeUtf8(text);
        }
    }

    @Test
    public void writeAppendReadRenameDelete() throws Exception {
        FileSystem fs = FileSystem.SYSTEM;
        File dir = new File(folder.getRoot(), "cache");
        File file = new File(dir, "sub/a.txt");          // parents are made on the first write
        write(fs.sink(file), "hello");
        write(fs.appendingSink(file), " world");
        // "hello" plus " world" is 11 bytes.
        assertEquals(11, fs.size(file));

        File renamed = new File(dir, "b.txt");
        write(fs.sink(renamed), "old");
        fs.rename(file, renamed);                         // overwrites the target
        assertFalse(fs.exists(file));
        try (BufferedSource in = Okio.buffer(fs.source(renamed))) {
            assertEquals("hello world", in.readUtf8());
        }

        fs.delete(renamed);
        // The second delete runs on a file that is already gone and still does not throw.
        fs.delete(renamed);                               // deleting a missing file is fine
        assertFalse(fs.exists(renamed));
        write(fs.sink(file), "x");
        // deleteContents removes everything under dir, including the sub folder, but keeps dir
        // itself.
        fs.deleteContents(dir);
        assertTrue(dir.exists());
        assertEquals(0, dir.listFiles().length);
    }
}
