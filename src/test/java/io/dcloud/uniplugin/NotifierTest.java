/*
 * Runs NotificationPlugin's background loop under Robolectric and checks what it posts. The test
 * sets the shadow clock, starts the loop and counts passes by the "test 1  " lines logged under
 * tag "hello". It then reads notification 33 from the shadow NotificationManager. The loop reads
 * the same JSONObject and the same ForegroundService statics, so changes made between passes reach
 * the next pass. endLoop interrupts the loop's thread after the test.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.icu.util.Calendar;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The loop never ends by itself and its executor has one thread, so one test drives every pass,
 * 30 s apart, through the same data object, and ends the loop afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifierTest {

    /**
     * Only the hour and minute vary. Calendar.set leaves the millisecond field at the current
     * value.
     */
    private static void setDeviceClock(int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.DECEMBER, 18, hourOfDay, minute, 0);
        SystemClock.setCurrentTimeMillis(calendar.getTimeInMillis());
    }

    private static long passesBegun() {
        // Each pass logs this message once when it begins, so the count is the number of passes
        // started.
        return ShadowLog.getLogsForTag("hello").stream().filter(log -> log.msg.equals("test 1  ")).count();
    }

    /** Waits until the loop has ended its pass number n and begun the next. */
    private static void awaitPass(int n) throws InterruptedException {
        // Pass n has ended once n + 1 starts have been logged.
        for (int i = 0; passesBegun() <= n; i++) {
            // 450 tries of 100 ms give 45 s, which covers a 30 s gap between passes.
            assertTrue("pass " + n + " did not come", i < 450);
            Thread.sleep(100);
        }
    }

    @After
    public void endLoop() {
        // A thread with several matching frames is interrupted once per frame. Nested classes
        // match too, because their names start with NotificationPlugin's name.
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement element : stack) {
                if (element.getClassName().startsWith(NotificationPlugin.class.getName())) thread.interrupt();
            }
        });
    }

    @Test
    public void postsTheHexagramInOddHoursAndCancelsWhenSwitchedOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);
        JSONObject data = new JSONObject();
        data.put("message", true);
        // At 13:02, an odd hour, the first pass posts.
        setDeviceClock(13, 2);

        NotificationPlugin.showLockScreenNotification1(context, data);
        awaitPass(1);

        Notification posted = notifications.getNotification(33);
        assertNotNull(posted);
        assertNotNull(manager.getNotificationChannel("com.example.myapp.notification_channel3"));
        assertEquals("观天提醒,当前时间卦", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(ForegroundService.m_noticeShow, posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        String notice = ForegroundService.m_noticeShow;
        // With m_b_lock off, InvokeMessage builds the text from its other table, which must give
        // the same notice.
        ForegroundService.m_b_lock = false;
        new ForegroundService().InvokeMessage();
        assertEquals("both tables give one notice", notice, ForegroundService.m_noticeShow);

        // A value that is not a boolean is logged and keeps the flag on; minute 10 posts nothing.
        data.put("message", "soon");
        setDeviceClock(15, 10);
        // Pass 2 reads "soon" at 15:10. The flag stays on, and notification 33 is still the one
        // posted before.
        awaitPass(2);
        assertTrue(ShadowLog.getLogsForTag("hello").stream().anyMatch(log -> log.msg.startsWith("no lock or invalid value")));
        assertTrue(ForegroundService.m_b_message);
        assertSame(posted, notifications.getNotification(33));

        data.put("message", false);
        // Pass 3 reads false, clears m_b_message and cancels notification 33.
        awaitPass(3);
        assertFalse(ForegroundService.m_b_message);
        assertNull(notifications.getNotification(33));
    }
}
