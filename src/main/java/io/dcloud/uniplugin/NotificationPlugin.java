/*
 * Runs a background loop that keeps a hexagram notification up to date and also draws six-line
 * hexagram bitmaps. showLockScreenNotification1 queues an endless task on a single worker thread.
 * Every 30 seconds the task reads the "message" switch from the JSON into the shared
 * ForegroundService.m_b_message. When the switch is off it cancels notification 33. When it is on
 * it has ForegroundService generate new hexagram digits, maps them to names through a 64-entry
 * table, stores the text in ForegroundService.m_noticeShow and posts it in a narrow time window.
 */
package io.dcloud.uniplugin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.icu.util.Calendar;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotificationPlugin {

    private static final String CHANNEL_ID = "lock_screen_notification_channel";
    public static long m_looptime = 20*1000;
    public static void pushMessage(Context context, JSONObject data)
    {
        return ;
    }
    /**
     * With a single thread, each task submitted by showLockScreenNotification1 runs in turn, so a
     * second call only starts once an earlier loop has ended.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor(); // 单线程池

    public static void showLockScreenNotification1(Context context, JSONObject data) {
        executorService.submit(() -> { // 使用线程池执行任务
            // Every continue still goes back to the sleep at the top, so skipped rounds also wait
            // 30 seconds.
            while (true)
            {
                Log.d("hello", "test 1  ");


                try {
                    Thread.sleep(30*1000); // 每30秒更新一次
                } catch (InterruptedException e) {
                    // Throwing here ends the loop; submit keeps the exception in the Future it
                    // returns, and that Future is not kept.
                    throw new RuntimeException(e);
                }
                // The same data object is read again each round, so a later change to its
                // "message" key is picked up on the next pass. A null data leaves the shared flag
                // as it was.
                if (data != null )
                {
                    try {
                        if (data.containsKey("message")) {
                            // This value lives in ForegroundService and is shared with that class,
                            // which may set it too.
                            ForegroundService.m_b_message = data.getBoolean("message");
                        }
                    } catch (JSONException e) {
                        // 处理无法获取布尔值的异常
                        Log.d("hello", "no lock or invalid value: " + e.getMessage());
                    } catch (Exception e) {
                        // 捕获其他异常
                        Log.d("hello", "error: " + e.getMessage());
                    }
                }

                // While the switch is off, ID 33 is cancelled every round, which removes a notice
                // posted earlier through the notify call below.
                if (!ForegroundService.m_b_message){
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(33);
                    }
                }


                if (!ForegroundService.m_b_message)
                {
                    continue;
                }
                // 创建通知渠道
                String channelName = "推送时间卦";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                // Channels exist only from API 26 (O). Creating a channel whose ID already exists
                // is accepted by Android, so repeating this every round is harmless.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(ForegroundService.CHANNEL_ID3, channelName, importance);
                    channel.setDescription("This is the channel for lock screen notifications.");
                    NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                    notificationManager.createNotificationChannel(channel);
                }

                // 生成六爻卦数据，直接从 ForegroundService 获取最新数据
                ForegroundService.generateHexagrams(); // 生成新卦数据

                //卦象


                class Gua
                {
                    int id;               // 序号
                    String name;          // 名称
                    String value;         // 上卦和下卦编号的组合
                    String huaxiang;      // 卦符

                    Gua(int id, String name, String value, String huaxiang)
                    {
                        this.id = id;
                        this.name = name;
                        this.value = value;
                        this.huaxiang = huaxiang;
                    }
                }



                // Each value is the upper digit followed by the lower digit, matching the order in
                // which benGua and bianGua are built below. The array index is id - 1.
                Gua[] gua = {
                        new Gua(1, "乾为天", "11", "\u4dc0"),
                        new Gua(2, "坤为地", "88", "\u4dc1"),
                        new Gua(3, "水雷屯", "64", "\u4dc2"),
                        new Gua(4, "山水蒙", "76", "\u4dc3"),
                        new Gua(5, "水天需", "61", "\u4dc4"),
                        new Gua(6, "天水讼", "16", "\u4dc5"),
                        new Gua(7, "地水师", "86", "\u4dc6"),
                        new Gua(8, "水地比", "68", "\u4dc7"),
                        new Gua(9, "风天小畜", "51", "\u4dc8"),
                        new Gua(10, "天泽履", "12", "\u4dc9"),
                        new Gua(11, "地天泰", "81", "\u4dca"),
                        new Gua(12, "天地否", "18", "\u4dcb"),
                        new Gua(13, "天火同人", "13", "\u4dcc"),
                        new Gua(14, "火天大有", "31", "\u4dcd"),
                        new Gua(15, "地山谦", "87", "\u4dce"),
                        new Gua(16, "雷地豫", "48", "\u4dcf"),
                        new Gua(17, "泽雷随", "24", "\u4dd0"),
                        new Gua(18, "山风蛊", "75", "\u4dd1"),
                        new Gua(19, "地泽临", "82", "\u4dd2"),
                        new Gua(20, "风地观", "58", "\u4dd3"),
                        new Gua(21, "火雷噬嗑", "34", "\u4dd4"),
                        new Gua(22, "山火贲", "73", "\u4dd5"),
                        new Gua(23, "山地剥", "78", "\u4dd6"),
                        new Gua(24, "地雷复", "84", "\u4dd7"),
                        new Gua(25, "天雷无妄", "14", "\u4dd8"),
                        new Gua(26, "山天大畜", "71", "\u4dd9"),
                        new Gua(27, "山雷颐", "74", "\u4dda"),
                        new Gua(28, "泽风大过", "25", "\u4ddb"),
                        new Gua(29, "坎为水", "66", "\u4ddc"),
                        new Gua(30, "离为火", "33", "\u4ddd"),
                        new Gua(31, "泽山咸", "27", "\u4dde"),
                        new Gua(32, "雷风恒", "45", "\u4ddf"),
                        new Gua(33, "天山遁", "17", "\u4de0"),
                        new Gua(34, "雷天大壮", "41", "\u4de1"),
                        new Gua(35, "火地晋", "38", "\u4de2"),
                        new Gua(36, "地火明夷", "83", "\u4de3"),
                        new Gua(37, "风火家人", "53", "\u4de4"),
                        new Gua(38, "火泽睽", "32", "\u4de5"),
                        new Gua(39, "水山蹇", "67", "\u4de6"),
                        new Gua(40, "雷水解", "46", "\u4de7"),
                        new Gua(41, "山泽损", "72", "\u4de8"),
                        new Gua(42, "风雷益", "54", "\u4de9"),
                        new Gua(43, "泽天夬", "21", "\u4dea"),
                        new Gua(44, "天风姤", "15", "\u4deb"),
                        new Gua(45, "泽地萃", "28", "\u4dec"),
                        new Gua(46, "地风升", "85", "\u4ded"),
                        new Gua(47, "泽水困", "26", "\u4dee"),
                        new Gua(48, "水风井", "65", "\u4def"),
                        new Gua(49, "泽火革", "23", "\u4df0"),
                        new Gua(50, "火风鼎", "35", "\u4df1"),
                        new Gua(51, "震为雷", "44", "\u4df2"),
                        new Gua(52, "艮为山", "77", "\u4df3"),
                        new Gua(53, "风山渐", "57", "\u4df4"),
                        new Gua(54, "雷泽归妹", "42", "\u4df5"),
                        new Gua(55, "雷火丰", "43", "\u4df6"),
                        new Gua(56, "火山旅", "37", "\u4df7"),
                        new Gua(57, "巽为风", "55", "\u4df8"),
                        new Gua(58, "兑为泽", "22", "\u4df9"),
                        new Gua(59, "风水涣", "56", "\u4dfa"),
                        new Gua(60, "水泽节", "62", "\u4dfb"),
                        new Gua(61, "风泽中孚", "52", "\u4dfc"),
                        new Gua(62, "雷山小过", "47", "\u4dfd"),
                        new Gua(63, "水火既济", "63", "\u4dfe"),
                        new Gua(64, "火水未济", "36", "\u4dff")
                };


                Log.d("hello", "test 123");

                // The digits are joined as text. For example m_benShang = 6 and m_benXia = 4 give
                // "64", which matches index 2, 水雷屯. A number of two or more digits gives a longer
                // string that no entry matches.
                String benGua = Integer.toString(ForegroundService.m_benShang) + Integer.toString(ForegroundService.m_benXia);
                String bianGua = Integer.toString(ForegroundService.m_bianShang) + Integer.toString(ForegroundService.m_bianXia);

                Log.d("hello", "test 123 " + benGua);

                int benGuaNo = -1;
                int bianGuaNo = -1;

                // The scan has no early exit, and values in the table do not repeat, so each code
                // matches at most one index.
                for (int i = 0; i < 64; i++) {

                    if (gua[i].value.equals(benGua)) {
                        benGuaNo = i;
                    }

                    if (gua[i].value.equals(bianGua)) {
                        bianGuaNo = i;
                    }
                }

                 // If either code has no match, the while loop ends and the task finishes after
                 // the closing log. After that no further updates run until
                 // showLockScreenNotification1 is called again.
                 if (benGuaNo == -1)
                 {
                     break;
                 }
                 if (bianGuaNo == -1)
                 {
                     break;
                 }


                Log.d("hello",gua[benGuaNo].name +" "+gua[bianGuaNo].name);

                // For example, index 0 and index 2 give "乾为天之水雷屯". The mutual-hexagram names are
                // added from ForegroundService as already computed there.
                String qiguaName = gua[benGuaNo].name + "之" + gua[bianGuaNo].name;
                String noticeShow = qiguaName + "," + "互见" + ForegroundService.m_UpHuName + ForegroundService.m_LowHuName;

                // The text is stored even when nothing is posted this round, so ForegroundService
                // always sees the latest reading.
                ForegroundService.m_noticeShow = noticeShow;


                Log.d("hello", "test 123 1");
                // 创建通知
                Notification notification = new NotificationCompat.Builder(context, ForegroundService.CHANNEL_ID3)
                        .setContentTitle("观天提醒,当前时间卦" )
                        .setContentText(noticeShow)
                        .setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // 设置为公共可见
                        .build();
                Log.d("hello", "test 123 12");
                // 发送通知
                Log.d("hello", "test 123 123");
                try {
                    // Calendar.HOUR is the 12-hour field (0–11), so 3 AM and 3 PM both give 3.
                    Calendar calendar = Calendar.getInstance();
                    int minutes = calendar.get(Calendar.MINUTE);
                    int hour = calendar.get(Calendar.HOUR);
                    // At 3:04, hour is 3, which is odd, and minutes is 4, which is at most 5, so a
                    // notice may be sent. With 30-second polling, the window from minute 0 to
                    // minute 5 is checked about twelve times.
                    if( hour%2 != 0 && minutes <= 5 ) // 仅在奇数小时的前五分钟内推送，每小时最多一次，减少打扰
                    {
                        // m_ntime remembers the hour of the last send. At 3:04:30 the hour is
                        // still 3, so this round is skipped, and the window allows only one send.
                        if (hour == ForegroundService.m_ntime)
                        {
                            continue;
                        }
                        ForegroundService.m_ntime = hour;
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            // The earlier notice is cancelled before notify, so the new text
                            // replaces it under the same ID 33 used by the cancel when the switch
                            // is off.
                            notificationManager.cancel(33);
                        }
                        notificationManager.notify(33, notification);//推送消息到手机通知
                        Log.d("hello", "Notification sent ");


                    }
                } catch (Exception e) {
                    Log.e("hello", "Failed to send notification", e);
                }

            }
            // This is reached only when a code lookup fails and the break above leaves the loop.
            Log.d("hello", "test 123 -1");

        });
    }


    // 生成Bitmap，包含六条线
    public static Bitmap getBaguaBitmap(Context context, int width, int height, int[] hexagram) {
        // The bitmap is created by this method and returned to the caller, who owns it. The caller
        // must pass a positive width and height and a hexagram array of at least six entries.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(8);
        paint.setAntiAlias(true);

        // Integer division is used. For example, height 300 gives rows 50 pixels apart, at y = 0,
        // 50, …, 250, so the lower part of the bitmap past the last row stays empty.
        int lineHeight = height / 6;
        for (int i = 0; i < 6; i++) {
            // A value of 0 draws a solid line, and any other value draws a broken line.
            if (hexagram[i] == 0) {  // 阳爻
                paint.setColor(Color.BLACK);
                // Row 0 is drawn thicker (stroke 24). The stroke width is reset on each solid row,
                // so the thick stroke does not carry over to later rows.
                if(i == 0)
                {
                    paint.setStrokeWidth(24);
                }else
                {
                    paint.setStrokeWidth(8);
                }

                // Solid lines sit 10 pixels below their row position, while broken lines sit
                // exactly on it.
                canvas.drawLine(0, i * lineHeight+10, width, i * lineHeight+10, paint);
            } else {  // 阴爻
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(8);
                // The two halves leave a 20-pixel gap in the middle. For example, width 200 gives
                // segments from 0 to 90 and from 110 to 200.
                canvas.drawLine(0, i * lineHeight, (width - 20) / 2.0F, i * lineHeight, paint);
                canvas.drawLine((width - 20) / 2.0F + 20, i * lineHeight, width, i * lineHeight, paint);
            }
        }

        // Pixels that no line covers keep the bitmap's initial transparent fill.
        return bitmap;
    }
}
