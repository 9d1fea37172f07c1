package com.hu.andun7z;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndUn7zTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write7z(byte[] top, byte[] nested) throws IOException {
        File archive = tmp.newFile("pack.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            add(out, "top.txt", top);
            add(out, "sub/nested.bin", nested);
        }
        return archive;
    }

    private static void add(SevenZOutputFile out, String name, byte[] data) throws IOException {
        SevenZArchiveEntry entry = new SevenZArchiveEntry();
        entry.setName(name);
        out.putArchiveEntry(entry);
        out.write(data);
        out.closeArchiveEntry();
    }

    @Test
    public void unzipFileUnpacksFilesAndFolders() throws IOException {
        byte[] top = "hello 7z".getBytes(StandardCharsets.UTF_8);
        byte[] nested = new byte[3000];
        for (int i = 0; i < nested.length; i++) nested[i] = (byte) (i * 7);
        File archive = write7z(top, nested);
        File dir = new File(tmp.getRoot(), "out");

        assertTrue(AndUn7z.unzipFile(archive.getPath(), dir.getPath(), true, false));

        assertArrayEquals(top, Files.readAllBytes(new File(dir, "top.txt").toPath()));
        assertArrayEquals(nested, Files.readAllBytes(new File(dir, "sub/nested.bin").toPath()));
        assertFalse("the source archive is deleted", archive.exists());
    }

    @Test
    public void anEntryNamedOutsideTheTargetIsNotWritten() throws IOException {
        File archive = tmp.newFile("slip.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            add(out, "../outside.txt", "x".getBytes(StandardCharsets.UTF_8));
        }
        assertFalse(AndUn7z.unzipFile(archive.getPath(), new File(tmp.getRoot(), "in").getPath(), false, false));
        assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
    }

    @Test
    public void unzipFileFailsOnADamagedArchive() throws IOException {
        File archive = write7z("x".getBytes(StandardCharsets.UTF_8), new byte[10]);
        try (RandomAccessFile raf = new RandomAccessFile(archive, "rw")) {
            raf.setLength(raf.length() / 2);
        }
        assertFalse(AndUn7z.unzipFile(archive.getPath(), new File(tmp.getRoot(), "bad").getPath(), false, false));
    }
}
