/*
 * Exercises ApkApi's update check and download, plus AndroidHttpUtil's reply for a missing file,
 * against a JokeServer that serves APKs from a temporary folder. Downloads land at the fixed path
 * in saved, which stopServer removes along with its folders.
 */
package com.example.mother_helper.apk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.example.mother_helper.apk.api.ApkApi;
import com.example.mother_helper.config.ConfigData;
import com.example.mother_helper.http.AndroidHttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.JokeServer;

/** The update calls against the stub server, which serves the newest file of a folder. */
@RunWith(RobolectricTestRunner.class)
public class ApkApiTest {

    @Rule
    public TemporaryFolder apks = new TemporaryFolder();
    private JokeServer server;
    private final File saved = new File("/sdcard/dakang/cache/mother_helper-1.1.apk");

    @Before
    public void startServer() throws Exception {
        File older = apks.newFile("mother_helper-1.0.apk");
        Files.write(older.toPath(), new byte[] { 1, 2, 3 });
        // Backdated by a minute so the 1.1 file is the newer one even when both are written within
        // the same second.
        older.setLastModified(System.currentTimeMillis() - 60000);
        // 5000 bytes counting 0, 1, 2 and wrapping at 256, so a short or shifted copy fails the
        // byte comparison.
        byte[] newer = new byte[5000];
        for (int i = 0; i < newer.length; i++) {
            newer[i] = (byte) i;
        }
        Files.write(apks.newFile("mother_helper-1.1.apk").toPath(), newer);
        server = new JokeServer(0, Paths.get("stubs", "jokes.txt"), apks.getRoot());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Deletes the file, then the cache folder, then its parent; File.delete leaves any folder
        // that still holds something.
        saved.delete();
        saved.getParentFile().delete();
        saved.getParentFile().getParentFile().delete();
    }

    @Test
    public void theNewestApkIsFoundAndDownloaded() throws Exception {
        ApkPojo last = new ApkApi().getLastApkPojo();
        assertEquals(2, last.getId());
        assertEquals("mother_helper-1.1.apk", last.getName());

        DownStatus status = new DownStatus();
        new ApkApi().downApk(status, last.getId(), last.getName());
        assertArrayEquals(Files.readAllBytes(new File(apks.getRoot(), last.getName()).toPath()),
                Files.readAllBytes(saved.toPath()));
        // Both sizes already report the full 5000 bytes when downApk returns, so the download
        // finishes on the calling thread.
        assertEquals(5000, status.getTotalSize());
        assertEquals(5000, status.getFinishSize());
    }

    @Test
    public void aNameThatLeavesTheCacheFolderIsRefused() {
        DownStatus status = new DownStatus();
        // "../x" would resolve to /sdcard/dakang/x; nothing appears there and totalSize stays 0,
        // so the download never starts.
        new ApkApi().downApk(status, 2, "../x");
        assertFalse(new File("/sdcard/dakang/x").exists());
        assertEquals(0, status.getTotalSize());
    }

    @Test
    public void withNoApkTheReplyCodeComesBackAndWithNoServerTheCheckGivesNull() {
        // With the folder empty the server answers 404, which httpConnection passes back as the
        // code and an empty body.
        for (File apk : apks.getRoot().listFiles()) {
            apk.delete();
        }
        assertArrayEquals(new String[] { "404", "" }, new AndroidHttpUtil().httpConnection("GET",
                ConfigData.HOST + "/servlet/LastApkInfoGetServlet", null));
        // Once the server is stopped the connection fails, and the check yields null instead of
        // throwing.
        server.stop();
        assertNull(new ApkApi().getLastApkPojo());
    }
}
