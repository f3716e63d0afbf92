package io.dcloud.uniplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HexagramTest {
    // The eight trigrams, index 0 the top line, 0 solid and 1 broken: 乾 兑 离 震 巽 坎 艮 坤.
    private static final int[][] TRIGRAMS = {
            {0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}, {0, 0, 1}, {1, 0, 1}, {0, 1, 1}, {1, 1, 1}};
    private static final String NAMES = "乾兑离震巽坎艮坤";
    private static final int GMT8 = 8 * 3600 * 1000;

    @Before
    public void setUp() {
        ForegroundService.m_b_lock = true;
        ForegroundService.m_b_message = true;
    }

    // The lunar library reads the JVM's clock in its own GMT+8 zone; moving that zone's offset
    // moves the lunar moment that generateHexagrams sees.
    @After
    public void restoreLunarZone() {
        Solar.TIME_ZONE.setRawOffset(GMT8);
    }

    /** The first lunar moment, stepping by two hours, whose sums satisfy the test; {year+month+day, plus hour}. */
    private static int[] shiftUntil(java.util.function.Predicate<int[]> test) {
        for (int hours = 0; hours < 24 * 24; hours += 2) {
            Solar.TIME_ZONE.setRawOffset(GMT8 + hours * 3600 * 1000);
            Lunar lunar = new Lunar();
            int sum = lunar.getYearZhiIndex() + 1 + Math.abs(lunar.getMonth()) + lunar.getDay();
            int[] sums = {sum, sum + lunar.getTimeZhiIndex() + 1};
            if (test.test(sums)) return sums;
        }
        throw new AssertionError("no such moment within 24 days");
    }

    private static int[] concat(int[] upper, int[] lower) {
        return new int[]{upper[0], upper[1], upper[2], lower[0], lower[1], lower[2]};
    }

    /** Runs generateHexagrams at the first moment found by shiftUntil and checks all it gives against the rules. */
    private static int[][] hexagramsAt(java.util.function.Predicate<int[]> test) {
        int[] sums = shiftUntil(test);
        int upper = (sums[0] + 7) % 8, lower = (sums[1] + 7) % 8;
        int moving = (6 - sums[1] % 6) % 6;

        int[][] result = ForegroundService.generateHexagrams();

        int[] ben = concat(TRIGRAMS[upper], TRIGRAMS[lower]);
        assertArrayEquals(ben, result[0]);
        assertArrayEquals(concat(new int[]{ben[1], ben[2], ben[3]}, new int[]{ben[2], ben[3], ben[4]}), result[1]);
        int[] bian = ben.clone();
        bian[moving] = 1 - bian[moving];
        assertArrayEquals(bian, result[2]);
        assertEquals(upper + 1, ForegroundService.m_benShang);
        assertEquals(lower + 1, ForegroundService.m_benXia);
        assertArrayEquals(TRIGRAMS[ForegroundService.m_bianShang - 1], new int[]{bian[0], bian[1], bian[2]});
        assertArrayEquals(TRIGRAMS[ForegroundService.m_bianXia - 1], new int[]{bian[3], bian[4], bian[5]});
        assertArrayEquals(TRIGRAMS[NAMES.indexOf(ForegroundService.m_UpHuName)], new int[]{ben[1], ben[2], ben[3]});
        assertArrayEquals(TRIGRAMS[NAMES.indexOf(ForegroundService.m_LowHuName)], new int[]{ben[2], ben[3], ben[4]});
        return result;
    }

    @Test
    public void generateHexagramsFollowsTheLunarMoment() {
        hexagramsAt(s -> true);
    }

    @Test
    public void remainderZeroIsKunAndTheTopLine() {
        int[][] result = hexagramsAt(s -> s[0] % 8 == 0);
        assertEquals(8, ForegroundService.m_benShang);
        assertArrayEquals(new int[]{1, 1, 1}, new int[]{result[0][0], result[0][1], result[0][2]});

        result = hexagramsAt(s -> s[1] % 8 == 0);
        assertEquals(8, ForegroundService.m_benXia);
        assertArrayEquals(new int[]{1, 1, 1}, new int[]{result[0][3], result[0][4], result[0][5]});

        // Remainder 0 moves the top line, remainder 1 the bottom one.
        result = hexagramsAt(s -> s[1] % 6 == 0);
        assertEquals(1 - result[0][0], result[2][0]);
        result = hexagramsAt(s -> s[1] % 6 == 1);
        assertEquals(1 - result[0][5], result[2][5]);
    }

    @Test
    public void mutualTrigramsOverlapInTheMiddleLines() {
        // Indexes 2 and 3 differ, so a mutual trigram taken one line off would not match.
        hexagramsAt(s -> TRIGRAMS[(s[0] + 7) % 8][2] != TRIGRAMS[(s[1] + 7) % 8][0]);
    }

    @Test
    public void invokeMessageRecomputesAndSetsTheNotice() {
        ForegroundService.m_benShang = 0;
        new ForegroundService().InvokeMessage();

        int[] sums = shiftUntil(s -> true);
        assertEquals((sums[0] + 7) % 8 + 1, ForegroundService.m_benShang);
        assertTrue(ForegroundService.m_noticeShow, ForegroundService.m_noticeShow.matches(
                "\\p{IsHan}{3,4}之\\p{IsHan}{3,4},互见" + ForegroundService.m_UpHuName + ForegroundService.m_LowHuName));
    }

    @Test
    public void noticeLooksUpUpperThenLowerInTheTable() {
        ForegroundService.m_b_lock = false;
        ForegroundService.m_UpHuName = "艮";
        ForegroundService.m_LowHuName = "坤";
        ForegroundService.m_benShang = 6;
        ForegroundService.m_benXia = 4;
        ForegroundService.m_bianShang = 7;
        ForegroundService.m_bianXia = 6;
        new ForegroundService().InvokeMessage();
        assertEquals("水雷屯之山水蒙,互见艮坤", ForegroundService.m_noticeShow);

        ForegroundService.m_benShang = ForegroundService.m_benXia = 1;
        ForegroundService.m_bianShang = ForegroundService.m_bianXia = 8;
        new ForegroundService().InvokeMessage();
        assertEquals("乾为天之坤为地,互见艮坤", ForegroundService.m_noticeShow);

        // A key outside the table leaves the notice as it was.
        ForegroundService.m_benShang = 0;
        new ForegroundService().InvokeMessage();
        assertEquals("乾为天之坤为地,互见艮坤", ForegroundService.m_noticeShow);
    }
}
