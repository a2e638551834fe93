/*
 * Checks the file loggers. Lines logged with the file flag set go to logger/<level>/<yyyyMMdd>.log
 * under the app's files folder and are written in batches of five. Exceptions saved through
 * SzException land in the error log. todaysLog reads one level's file for today's date.
 */
package com.draleza.sdk.core.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draleza.sdk.TestHost;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.utility.SzFile;
import com.draleza.sdk.core.utility.SzUtility;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SzLoggerTest {

    private static List<String> todaysLog(String level) {
        String day = SzUtility.getFormatDate(SzUtility.getTimestampInMillis(), "yyyyMMdd");
        return new SzFile(RuntimeEnvironment.getApplication().getFilesDir() + "/logger/" + level, day + ".log").read();
    }

    @Test
    public void fileLoggingWritesEachLevelToItsOwnDailyFileInBatchesOfFive() {
        TestHost.startInitialisedGame();

        for (int i = 1; i <= 4; i++) {
            SzLogger.info("info " + i, true);
            SzLogger.debug("debug\nline " + i, true);
        }
        // Four lines per level are still buffered, so the file is empty; the fifth writes all
        // five.
        assertTrue(todaysLog("info").isEmpty());
        SzLogger.info("info 5", true);
        SzLogger.debug("debug\nline 5", true);
        // With the flag false the error is not filed, so the error log stays empty.
        SzLogger.error("not to file", false);

        assertEquals(5, todaysLog("info").size());
        assertEquals("info 5", todaysLog("info").get(4));
        // A newline inside a message is written as ###, keeping each entry on one file line.
        assertEquals("debug###line 1", todaysLog("debug").get(0));
        assertTrue(todaysLog("error").isEmpty());
    }

    @Test
    public void savedExceptionsLandInTheErrorLog() {
        TestHost.startInitialisedGame();

        for (int i = 1; i <= 5; i++) {
            // Five saves fill one batch, so the error file then holds all five in order.
            SzException.saveLog("failure " + i);
        }

        assertEquals("failure 1", todaysLog("error").get(0));
        assertEquals(5, todaysLog("error").size());
    }
}
