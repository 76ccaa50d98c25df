/*
 * Checks the helpers that received and picked files pass through: Utils picks a folder by
 * extension, FileUtils returns a numeric media type, Utils saves and reads a transfer list, and
 * FileUtils and Utils build size and duration texts. Each test calls the static helpers directly
 * and compares exact outputs, so any change to a returned string or code breaks it. Only the
 * transfer-list test touches storage.
 */
package com.app.share.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/** The rules the transfer rests on: where a received file goes, what kind it is, the list's class check, the sizes shown. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void receivedFilesGoToTheFolderOfTheirKind() {
        // Only the extension decides the folder, so these files need not exist.
        assertEquals("Images", Utils.getFolderName(new File("a.jpg")));
        assertEquals("Videos", Utils.getFolderName(new File("a.mp4")));
        assertEquals("Audios", Utils.getFolderName(new File("a.mp3")));
        assertEquals("Apps", Utils.getFolderName(new File("a.apk")));
        assertEquals("Documents", Utils.getFolderName(new File("a.txt")));
        assertEquals("Documents", Utils.getFolderName(new File("a.pdf")));
        assertEquals("Other", Utils.getFolderName(new File("a.zip")));
        // A name with no extension falls into the same folder as an unknown one.
        assertEquals("Other", Utils.getFolderName(new File("noextension")));
    }

    @Test
    public void mediaTypesOfPickedFiles() {
        // A directory gets its own code, 15, not the code of any extension.
        assertEquals(15, FileUtils.getMediaType(RuntimeEnvironment.getApplication().getFilesDir()));
        assertEquals(1, FileUtils.getMediaType(new File("a.png")));
        assertEquals(3, FileUtils.getMediaType(new File("a.mp3")));
        assertEquals(4, FileUtils.getMediaType(new File("a.apk")));
        assertEquals(5, FileUtils.getMediaType(new File("a.pdf")));
        // .docx gets a code separate from .pdf.
        assertEquals(11, FileUtils.getMediaType(new File("a.docx")));
        assertEquals(14, FileUtils.getMediaType(new File("a.bin")));
    }

    @Test
    public void transferListReadsOnlyFileData() throws Exception {
        FileData data = new FileData();
        data.setFileName("a.jpg");
        data.setFileSize(3);
        // The list is written and then read back through the other helper, so the file format of
        // the two must stay in step.
        File list = Utils.saveTransferList(new ArrayList<FileData>(Collections.singletonList(data)), "test_list");
        ArrayList<FileData> read = Utils.readTransferList(list);
        assertEquals("a.jpg", read.get(0).getFileName());
        assertEquals(3, read.get(0).getFileSize());

        // This list is written with a plain ObjectOutputStream and holds a URL, which is a
        // serializable class but not FileData.
        File other = new File(RuntimeEnvironment.getApplication().getFilesDir(), "other_list");
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(other));
        out.writeObject(new ArrayList<Object>(Collections.singletonList(new URL("http://localhost/"))));
        out.close();
        // readTransferList gives null, rather than a list, when the stored objects are not
        // FileData.
        assertNull(Utils.readTransferList(other));
    }

    @Test
    public void sizesAndTimesShownOnTheRows() {
        // 1023 is below 1024, so it stays in bytes.
        assertEquals("1023 Bytes", FileUtils.formatSize(1023));
        // 1536 / 1024 = 1.5, which prints with two decimals and the unit "Kb".
        assertEquals("1.50 Kb", FileUtils.formatSize(1536));
        assertEquals("2.00 MB", FileUtils.formatSize(2 * 1024 * 1024));
        assertEquals("3.00 GB", FileUtils.formatSize(3L * 1024 * 1024 * 1024));
        // (62 × 60 + 3) × 1000 + 4 = 3723004 ms, which splits into 1 h, 2 min, 3 s and 4 ms.
        assertEquals("01:02:03:004", Utils.formatDuration(((60 + 2) * 60 + 3) * 1000L + 4));
    }
}
