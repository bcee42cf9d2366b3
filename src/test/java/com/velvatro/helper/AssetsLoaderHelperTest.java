/*
 * Tests AssetsLoaderHelper.loadTable against a MockWebServer that serves the table files. Each
 * case asserts the table content, the files left under the writable config directory, and which
 * URLs were fetched. A loaded table is signalled to JS through js_loadTableCallback(true|false),
 * which the tests wait for before reading getTableContent. The cases cover a full download and its
 * reuse from disk, a patch merged onto a local table, a patch with the wrong length that falls
 * back to the full table, a separate row patch, and a short table that fails after retries.
 */
package com.velvatro.helper;

import org.cocos2dx.javascript.AppLauncher;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AssetsLoaderHelperTest {
    private static final String CALLBACK = "window.AppNativeJSCallback&&window.AppNativeJSCallback.js_loadTableCallback(";
    private static final String TABLE = "a^@^1@|@b^@^2@|@c^@^3@|@d^@^4@|@e^@^5@|@f^@^6@|@g^@^7@|@h^@^8@|@i^@^9@|@j^@^10@|@k^@^11@|@l^@^12@|@m^@^13@|@n^@^14";
    private final MockWebServer cdn = new MockWebServer();
    private final AssetsLoaderHelper loader = AssetsLoaderHelper.getInstance();

    @Before
    public void start() throws Exception {
        AppLauncher.launch();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    @After
    public void stop() throws Exception {
        cdn.shutdown();
    }

    private String url(String path) {
        return cdn.url(path).toString();
    }

    private static File config(String name) {
        // Downloaded and cached tables are read from and written to config/ under the engine's
        // writable path.
        return new File(Cocos2dxHelper.getWritablePath() + "/config/" + name);
    }

    private static void awaitCallback(String result) throws Exception {
        // The result appears as a literal argument, so the wait is for js_loadTableCallback(true)
        // or js_loadTableCallback(false).
        assertTrue(AppLauncher.await(() -> Cocos2dxJavascriptJavaBridge.scripts.contains(CALLBACK + result + ")")));
    }

    @Test
    public void fullDownloadIsSavedAndThenLoadedLocally() throws Exception {
        // A served body is the declared content length, then the content between ^-- markers. Here
        // the declared length equals TABLE.length(), so the download is accepted.
        cdn.enqueue(new MockResponse().setBody(TABLE.length() + "^--" + TABLE + "^--"));
        assertTrue(TABLE.length() >= 100);

        // The arguments are the local file name, the name to save under, then the full, patch and
        // row patch URLs. Empty URLs leave that source unused.
        assertTrue(loader.loadTable("full.txt", "full_1.txt", url("/full"), "", "", ""));
        awaitCallback("true");
        assertEquals(TABLE, loader.getTableContent());
        // The saved file keeps the ^-- markers but not the length prefix.
        assertEquals("^--" + TABLE + "^--", new String(Files.readAllBytes(config("full_1.txt").toPath()), UTF_8));

        Cocos2dxJavascriptJavaBridge.scripts.clear();
        assertTrue(loader.loadTable("full_1.txt", "full_1.txt", url("/full"), "", "", ""));
        awaitCallback("true");
        assertEquals(TABLE, loader.getTableContent());
        // The second load reads full_1.txt from disk, so the server still counts only the first
        // request.
        assertEquals(1, cdn.getRequestCount());
    }

    @Test
    public void patchIsMergedAndABadMergeFallsBackToTheFullTable() throws Exception {
        Files.createDirectories(config("").toPath());
        Files.write(config("patch.txt").toPath(), ("^--" + TABLE + "^--").getBytes(UTF_8));
        // Against a local TABLE, the MM@ row sets a to 9, the DD@ row removes b, and the NN@ row
        // adds z with 26.
        String patch = "MM@a^@^9@|@DD@b^@^@|@NN@z^@^26";
        String merged = TABLE.substring(TABLE.indexOf("c^@^")) + "@|@a^@^9@|@z^@^26";
        cdn.enqueue(new MockResponse().setBody(merged.length() + "^--" + patch + "^--"));

        assertTrue(loader.loadTable("patch.txt", "patch_1.txt", url("/full"), url("/patch"), "", ""));
        awaitCallback("true");
        assertEquals(merged, loader.getTableContent());
        assertEquals("/patch", cdn.takeRequest().getPath());

        Cocos2dxJavascriptJavaBridge.scripts.clear();
        // The declared length 5 does not match the merged table, so the loader fetches /full next.
        // A full body with no length prefix is accepted.
        cdn.enqueue(new MockResponse().setBody("5^--" + patch + "^--"));
        cdn.enqueue(new MockResponse().setBody("^--" + TABLE + "^--"));
        assertTrue(loader.loadTable("patch.txt", "patch_2.txt", url("/full"), url("/patch"), "", ""));
        awaitCallback("true");
        assertEquals(TABLE, loader.getTableContent());
        assertEquals("/patch", cdn.takeRequest().getPath());
        assertEquals("/full", cdn.takeRequest().getPath());
    }

    @Test
    public void rowPatchComesBackUnmergedAndIsCached() throws Exception {
        Files.createDirectories(config("").toPath());
        Files.write(config("row.txt").toPath(), ("^--" + TABLE + "^--").getBytes(UTF_8));
        cdn.enqueue(new MockResponse().setBody("^--a^@^9^--"));

        assertTrue(loader.loadTable("row.txt", "row_1.txt", url("/full"), url("/patch"), url("/config_row_en.txt"), ""));
        awaitCallback("true");
        assertEquals(TABLE, loader.getTableContent());
        // The row patch is kept apart from the table: the table stays unchanged, and the patch
        // text is returned without its markers.
        assertEquals("a^@^9", loader.getRowPatchContent());
        // The row patch is cached under the last path segment of its URL.
        assertEquals("^--a^@^9^--", new String(Files.readAllBytes(config("config_row_en.txt").toPath()), UTF_8));
    }

    @Test
    public void rowPatchWithoutTheLocalTableDownloadsTheFullTable() throws Exception {
        Files.createDirectories(config("").toPath());
        // The row patch is already cached but gone.txt does not exist, so the only request made is
        // for the full table.
        Files.write(config("config_row_fb.txt").toPath(), "^--a^@^9^--".getBytes(UTF_8));
        cdn.enqueue(new MockResponse().setBody("^--" + TABLE + "^--"));

        assertTrue(loader.loadTable("gone.txt", "gone_1.txt", url("/full"), url("/patch"), url("/config_row_fb.txt"), ""));
        awaitCallback("true");
        assertEquals(TABLE, loader.getTableContent());
        assertEquals("/full", cdn.takeRequest().getPath());
    }

    @Test
    public void aShortTableFailsAfterTheRetries() throws Exception {
        for (int i = 0; i < 4; i++) {
            // Each body declares length 3 for the 5-character table a^@^1, and four such bodies
            // are queued.
            cdn.enqueue(new MockResponse().setBody("3^--a^@^1^--"));
        }

        assertTrue(loader.loadTable("short.txt", "short_1.txt", url("/full"), "", "", ""));
        awaitCallback("false");
        assertEquals("", loader.getTableContent());
        // The load is rejected four times in all before false is reported and the content is left
        // empty.
        assertEquals(4, cdn.getRequestCount());
    }
}
