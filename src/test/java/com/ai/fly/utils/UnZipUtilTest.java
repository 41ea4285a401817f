/*
 * Builds a one-entry zip in a temporary folder, registers a callback on UnZipUtil that records
 * which of its two methods fires, and unzips into the folder that holds the archive. The callback
 * is set through a static setter before unzip is called. The test expects exactly one completion
 * and no error by the time unzip returns.
 */
package com.ai.fly.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A downloaded archive is unpacked into a folder of its own name beside it, and the callback hears of the end.
 */
@RunWith(RobolectricTestRunner.class)
public class UnZipUtilTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void anArchiveOfTopLevelFilesIsUnpacked() throws Exception {
        // The archive has no extension, and its name, material, is the folder the entry is
        // expected to appear in.
        File archive = temp.newFile("material");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("effect.json"));
            zip.write("{}".getBytes());
            zip.closeEntry();
        }
        List<String> heard = new ArrayList<>();
        UnZipUtil.setCallback(new UnZipUtil.IUnZipCallback() {
            @Override
            public void unZipComplete() {
                heard.add("complete");
            }

            @Override
            public void unZipError() {
                heard.add("error");
            }
        });

        UnZipUtil.unzip(archive.getAbsolutePath(), temp.getRoot().getAbsolutePath());

        // Comparing the whole list checks that complete fired once and error never fired.
        assertEquals(List.of("complete"), heard);
        assertArrayEquals("{}".getBytes(), Files.readAllBytes(new File(temp.getRoot(), "material/effect.json").toPath()));
    }
}
