/*
 * Tests how BulletinDataHelper fetches bulletins, marks them read and filters them by time window,
 * against a backend started from a JSON stub. setUp starts the backend, launches an activity,
 * initialises the manager, calls showElva as "player-1" and turns the announcement popup flag off.
 * fetch turns the helper's asynchronous callback into one string, so each test can compare it
 * directly. Read records are checked in SpUtil under a key built from the backend's app key and
 * the player id.
 */
package net.garrimex.data.localize.data;

import android.app.Activity;

import com.velvatro.helper.GarriMexManager;

import net.garrimex.backend.GarriMexBackend;
import net.garrimex.data.model.init.AnnouncementEntity;
import net.garrimex.utils.SpUtil;

import org.cocos2dx.javascript.AppLauncher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Bulletin data for the FAQ home's announcement module, against the backend's replacement. */
@RunWith(RobolectricTestRunner.class)
public class BulletinDataHelperTest {
    /**
     * Started afresh in every setUp and stopped in tearDown; its appKey() is part of the
     * read-record key checked in the first test.
     */
    private GarriMexBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppLauncher.garriMexBackend(AppLauncher.file("stubs/net/garrimex/backend/backend.json"));
        Activity activity = AppLauncher.launch().get();
        GarriMexManager.getInstance().init();
        // The user id "player-1" given here is the suffix both tests expect at the end of the
        // SpUtil key.
        GarriMexManager.getInstance().showElva("default", "player-1", "en", "Player", "en", "");
        // Read for the home module only: with the popup on, nothing is marked read here.
        net.garrimex.common.GarriMexThemeConfig.OptionLimits.announcementPopupEnabled = false;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Keeps list order, so toString gives the "[b-101, b-102]" form the asserts compare; an empty
     * list gives "[]".
     */
    private static List<String> ids(List<AnnouncementEntity> bulletins) {
        List<String> ids = new ArrayList<>();
        for (AnnouncementEntity bulletin : bulletins) {
            ids.add(bulletin.getId());
        }
        return ids;
    }

    private static String fetch() throws InterruptedException {
        // Capacity two leaves room for one callback plus a stray second one;
        // ArrayBlockingQueue.add throws IllegalStateException once the queue is full.
        final BlockingQueue<String> answers = new ArrayBlockingQueue<>(2);
        BulletinDataHelper.INSTANCE.fetchValidBulletins(new BulletinDataHelper.BulletinDataCallback() {
            public void onFailure(String errorCode, int httpCode, String errorMessage) {
                // A failure becomes "failed " plus the HTTP code, e.g. "failed 401", so one string
                // can express either outcome.
                answers.add("failed " + httpCode);
            }

            public void onSuccess(List<AnnouncementEntity> bulletins) {
                answers.add(ids(bulletins).toString());
            }
        });
        // Waits at most ten seconds and returns null if neither callback fired, so a request that
        // never answers fails the assert instead of blocking the run.
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void validBulletinsAreFetchedAndRecordedAsReadOnceTheServerAccepts() throws Exception {
        assertEquals("[b-101, b-102]", fetch());
        // These entities carry only an id, which is all the marking step is handed here.
        List<AnnouncementEntity> shown = new ArrayList<>();
        for (String id : new String[] {"b-101", "b-102"}) {
            AnnouncementEntity bulletin = new AnnouncementEntity();
            bulletin.setId(id);
            shown.add(bulletin);
        }
        BulletinDataHelper.INSTANCE.markBulletinsAsRead(shown);
        // The test name ties recording to the server accepting, so the store is read only after
        // settle returns.
        AppLauncher.settle();
        String stored = SpUtil.getInstance().getString("announcement_shown_" + backend.appKey() + "_player-1", "");
        // The stored value is a JSON array with one entry per bulletin marked, two here.
        assertEquals(2, new org.json.JSONArray(stored).length());
    }

    @Test
    public void aRefusedRequestReachesTheCallerAndRecordsNothing() throws Exception {
        // A key the backend does not know makes it answer 401; the read-record key changes with
        // it, which is why the check below uses "some-other-key".
        net.garrimex.common.AppConstants.appKey = "some-other-key";
        assertEquals("failed 401", fetch());
        List<AnnouncementEntity> shown = new ArrayList<>();
        AnnouncementEntity bulletin = new AnnouncementEntity();
        bulletin.setId("b-101");
        shown.add(bulletin);
        BulletinDataHelper.INSTANCE.markBulletinsAsRead(shown);
        AppLauncher.settle();
        // The "" default comes back only when nothing was written under that key.
        assertEquals("", SpUtil.getInstance().getString("announcement_shown_some-other-key_player-1", ""));
    }

    @Test
    public void onlyBulletinsWhoseWindowHoldsTheServerTimeAreKept() {
        // Offsets of 60000 ms, one minute either side of the local clock, leave each window
        // clearly open or clearly closed when the response is parsed.
        long now = System.currentTimeMillis();
        // Expected trace: "open" has no times and is kept; "now" uses announcementId, name,
        // startTime and endTime around now and is kept; "ended" has a past endAt and "future" a
        // later startAt, so both drop; "endless" has expireAt 0 and is kept; "blank", with no
        // title, name or description, is dropped.
        String response = "{\"code\":0,\"data\":{\"items\":["
                + "{\"id\":\"open\",\"title\":\"a\"},"
                + "{\"announcementId\":\"now\",\"name\":\"b\",\"startTime\":" + (now - 60000) + ",\"endTime\":" + (now + 60000) + "},"
                + "{\"id\":\"ended\",\"title\":\"c\",\"endAt\":" + (now - 60000) + "},"
                + "{\"id\":\"future\",\"title\":\"d\",\"startAt\":" + (now + 60000) + "},"
                + "{\"id\":\"endless\",\"description\":\"e\",\"effectiveStartTime\":" + (now - 60000) + ",\"expireAt\":0},"
                + "{\"id\":\"blank\",\"effectiveStartTime\":0}]}}";
        // Parsing is called directly on the string, so no request is made.
        assertEquals("[open, now, endless]", ids(BulletinDataHelper.INSTANCE.parseValidBulletinsFromResponse(response)).toString());
    }
}
