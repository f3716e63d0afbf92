package io.dcloud.uniplugin.start;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;

import io.dcloud.uniplugin.ForegroundService;
import io.dcloud.uniplugin.NotificationPlugin;

import java.time.Instant;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host app's part, with Robolectric standing in for the phone. It hands the
 * plugin the JSON data given on the command line, waits past the loop's first pass and prints what
 * the phone would show. Not a test: it asserts nothing.
 */
public class HostStart {

    public static void main(String[] args) {
        System.setProperty("start.data", args.length > 0 ? args[0] : "{\"message\":true}");
        Result result = JUnitCore.runClasses(Phone.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The plugin's loop never ends, so the phone is switched off here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Phone {
        @Test
        public void host() throws InterruptedException {
            Context context = RuntimeEnvironment.getApplication();
            String data = System.getProperty("start.data");
            System.out.println("Host calls showLockScreenNotification1 with " + data + "; the first pass comes in 30 s.");
            SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
            NotificationPlugin.showLockScreenNotification1(context, JSON.parseObject(data));
            for (int second = 0; second < 32; second++) {
                Thread.sleep(1000);
                SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
            }
            List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
            if (posted.isEmpty()) {
                System.out.println("No notification is posted.");
            }
            for (Notification notification : posted) {
                System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            System.out.println("ForegroundService.m_noticeShow: " + ForegroundService.m_noticeShow);
        }
    }
}
