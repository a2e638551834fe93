/*
 * Drives the game activity's lifecycle through TestHost to check the SDK's lifecycle handling. The
 * time-zone sync runs while the game lives and stops on destroy. A short stay in the background
 * keeps the statistics session id, while a long one changes it. Starting the SDK deletes cache
 * files past their age. SzTimeZoneSync's private fields are read and set by reflection through
 * field.
 */
package com.draleza.sdk.core.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.TestHost;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.request.SzFileCaChe;
import com.draleza.sdk.dataanalytics.SzTimeZoneSync;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class SzLifeCycleCallbackTest {

    private static Field field(String name) throws Exception {
        Field f = SzTimeZoneSync.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void theForegroundGameKeepsTheServersTimeUntilItIsDestroyed() throws Exception {
        SzTimeZoneSync sync = SzTimeZoneSync.getInstance();
        // The sync singleton is not among the statics resetSdk clears, so it is stopped first to
        // make the running state come from this test's init.
        sync.stopAsyncTimeZone();
        TestHost.startInitialisedGame();
        assertTrue((Boolean) field("isRuning").get(sync));

        // Let the clock be wrong and the five-minute sync come due at the next tick.
        field("timeStamp").setLong(sync, 0L);
        field("seconds").setInt(sync, 299);
        // The wait passes only once a time from the server, in epoch seconds, has replaced the
        // zero.
        TestHost.waitFor(() -> sync.getTimeStamp() > 1_000_000_000L);

        // Only destroying the activity, not merely stopping it, is checked to stop the sync.
        TestHost.gameLifecycle.pause().stop().destroy();
        assertFalse((Boolean) field("isRuning").get(sync));
    }

    @Test
    public void aLongTimeInTheBackgroundStartsANewStatisticsSession() throws Exception {
        TestHost.startInitialisedGame();
        String first = SzOpenApi.getInstance().getSessionId();

        TestHost.gameLifecycle.pause().stop();
        // One minute in the background keeps the same session id.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        TestHost.gameLifecycle.restart().resume();
        assertEquals(first, SzOpenApi.getInstance().getSessionId());

        TestHost.gameLifecycle.pause().stop();
        // Six minutes is past the background limit, so resuming starts a new session.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        Thread.sleep(1100); // the session id holds the wall-clock second
        TestHost.gameLifecycle.restart().resume();
        assertNotEquals(first, SzOpenApi.getInstance().getSessionId());
    }

    @Test
    public void startingTheSdkDropsStaleCacheEntries() throws Exception {
        TestHost.startGame();
        // The cache folders are under the application set by the SDK's start.
        SzApplication.setInstance(RuntimeEnvironment.getApplication());
        File staleText = new File(SzFileCaChe.getTxCacheDir(), "stale");
        File freshText = new File(SzFileCaChe.getTxCacheDir(), "fresh");
        File staleImage = new File(SzFileCaChe.getImgCacheDir(), "old.png");
        for (File f : new File[]{staleText, freshText, staleImage}) {
            assertTrue(f.createNewFile() || f.exists());
        }
        java.nio.file.Files.write(staleImage.toPath(), new byte[]{1});
        long day = 24 * 60 * 60 * 1000L;
        // The text file two days old and the image three days old are stale; the fresh file keeps
        // the current time and must survive.
        staleText.setLastModified(System.currentTimeMillis() - 2 * day);
        staleImage.setLastModified(System.currentTimeMillis() - 3 * day);

        // This start resets and initialises the SDK again, and that start runs the cleanup.
        TestHost.startInitialisedGame();

        // Waits rather than checking at once, so deletion may finish after init has returned.
        TestHost.waitFor(() -> !staleText.exists() && !staleImage.exists());
        assertTrue(freshText.exists());
    }
}
