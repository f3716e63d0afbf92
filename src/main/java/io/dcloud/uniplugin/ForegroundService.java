/*
 * Derives three six-line figures from the lunar date and two-hour period, keeps their trigram
 * numbers and names in shared static fields, and can render a figure as a bitmap.
 * generateHexagrams writes those fields, and InvokeMessage reads them to look up two names in a
 * 64-entry table, so generateHexagrams must run before the message step. Line arrays use 0 for
 * solid and 1 for broken, with index 0 at the top and indices 0 to 2 forming the upper trigram.
 */
package io.dcloud.uniplugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.icu.util.Calendar;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nlf.calendar.Lunar;

public class ForegroundService {

    public static final String CHANNEL_ID3 = "com.example.myapp.notification_channel3";
    public static boolean m_b_lock = true;
    public static boolean m_b_message = true;


    public static long currentTimeMillis = System.currentTimeMillis();

    public static boolean m_first = true;
    public static String m_noticeShow;
    /**
     * Holds the last odd hour that passed the check in InvokeMessage; it starts at -1, which
     * Calendar.HOUR never returns, so the first qualifying hour always passes.
     */
    public static int m_ntime = -1;
    /**
     * These hold trigram numbers 1 to 8, in the order 乾 兑 离 震 巽 坎 艮 坤, for the base and changed
     * figures; InvokeMessage joins each pair into a two-digit key.
     */
    public static int m_benShang = 0;
    public static int m_benXia = 0;
    public static int m_bianShang = 0;
    public static int m_bianXia = 0;
    public static String m_UpHuName ;
    public static String m_LowHuName ;
    /**
     * Holds the index, 0 to 5 and counted from the top, of the line that generateHexagrams flips.
     */
    private static int m_redLineIndex ;

    // 生成图片的辅助方法
    public static Bitmap getBaguaBitmap(Context context, int width, int height, int[] lines, boolean bChange,int redIndex) {
        // 创建一个空白的图片
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // 创建画布
        Canvas canvas = new Canvas(bitmap);

        // 创建画笔
        Paint paint = new Paint();
        paint.setStrokeWidth(8);  // 设置线条宽度为8像素
        paint.setAntiAlias(true);  // 开启抗锯齿以获得平滑的线条

        // Rows sit at y = i * lineHeight: height 120 gives y 0, 20, 40, 60, 80 and 100, so row 0
        // lies on the top edge.
        int lineHeight = height / 6;  // 每条线的高度

        for (int i = 0; i < 6; i++) {

            // A row turns red only when bChange is true and redIndex equals its index; a redIndex
            // outside 0 to 5 leaves every row black.
            if (bChange && (redIndex==i)) paint.setColor(Color.RED);
            else
             paint.setColor(Color.BLACK);


            // The top row uses a 14-pixel stroke and the others use 8, so the width set above is
            // replaced on every pass.
            if(i==0) paint.setStrokeWidth(14);
            else
            paint.setStrokeWidth(8);

            // Here 0 means solid, the reverse of BaguaLineView, which matches the arrays that
            // generateHexagrams returns.
            if (lines[i] == 0) {
                // 实线
                canvas.drawLine(0, i * lineHeight, width, i * lineHeight, paint);
            } else {
                // 虚线，分成两段实线，中间留20像素空隙
                float segment=(width-20);
                // Width 200 gives a segment of 90, so one piece runs from 0 to 90 and the other
                // from 110 to 200.
                segment /= 2;
                canvas.drawLine(0, i * lineHeight, segment, i * lineHeight, paint);
                canvas.drawLine(segment+20, i * lineHeight, width, i * lineHeight, paint);
            }
        }

        return bitmap;
    }



    // 主运行程序
    public void InvokeMessage() {
        // Runs two independent steps: when m_b_lock is set it recomputes the figures and refreshes
        // the static fields, and when m_b_message is set it turns those fields into m_noticeShow,
        // using whatever values they last held.
        Log.d("hello", "onCreate: com23" );

        Log.d("hello", "onCreate: com2" + m_b_lock + m_b_message);
        if(m_b_lock){
            int[][] hexagrams = generateHexagrams();
            Log.d("hello", JSON.toJSONString(hexagrams[0]));
            Log.d("hello", JSON.toJSONString(hexagrams[1]));
            Log.d("hello", JSON.toJSONString(hexagrams[2]));


        }

        if(m_b_message)
        {
            // value is the upper trigram number followed by the lower one; for example, "61" is 坎
            // (6) over 乾 (1).
            class Gua {
                int id;
                String name;
                String value; // 上卦和下卦编号的组合
                String huaxiang; // 卦符

                public Gua(int id, String name, String value, String huaxiang) {
                    this.id = id;
                    this.name = name;
                    this.value = value;
                    this.huaxiang = huaxiang;
                }
            }

            // 初始化所有64卦
            Gua[] gua = new Gua[64];
            gua[0] = new Gua(1, "乾为天", "11", "\u4dc0");
            gua[1] = new Gua(2, "坤为地", "88", "\u4dc1");
            gua[2] = new Gua(3, "水雷屯", "64", "\u4dc2");
            gua[3] = new Gua(4, "山水蒙", "76", "\u4dc3");
            gua[4] = new Gua(5, "水天需", "61", "\u4dc4");
            gua[5] = new Gua(6, "天水讼", "16", "\u4dc5");
            gua[6] = new Gua(7, "地水师", "86", "\u4dc6");
            gua[7] = new Gua(8, "水地比", "68", "\u4dc7");
            gua[8] = new Gua(9, "风天小畜", "51", "\u4dc8");
            gua[9] = new Gua(10, "天泽履", "12", "\u4dc9");
            gua[10] = new Gua(11, "地天泰", "81", "\u4dca");
            gua[11] = new Gua(12, "天地否", "18", "\u4dcb");
            gua[12] = new Gua(13, "天火同人", "13", "\u4dcc");
            gua[13] = new Gua(14, "火天大有", "31", "\u4dcd");
            gua[14] = new Gua(15, "地山谦", "87", "\u4dce");
            gua[15] = new Gua(16, "雷地豫", "48", "\u4dcf");
            gua[16] = new Gua(17, "泽雷随", "24", "\u4dd0");
            gua[17] = new Gua(18, "山风蛊", "75", "\u4dd1");
            gua[18] = new Gua(19, "地泽临", "82", "\u4dd2");
            gua[19] = new Gua(20, "风地观", "58", "\u4dd3");
            gua[20] = new Gua(21, "火雷噬嗑", "34", "\u4dd4");
            gua[21] = new Gua(22, "山火贲", "73", "\u4dd5");
            gua[22] = new Gua(23, "山地剥", "78", "\u4dd6");
            gua[23] = new Gua(24, "地雷复", "84", "\u4dd7");
            gua[24] = new Gua(25, "天雷无妄", "14", "\u4dd8");
            gua[25] = new Gua(26, "山天大畜", "71", "\u4dd9");
            gua[26] = new Gua(27, "山雷颐", "74", "\u4dda");
            gua[27] = new Gua(28, "泽风大过", "25", "\u4ddb");
            gua[28] = new Gua(29, "坎为水", "66", "\u4ddc");
            gua[29] = new Gua(30, "离为火", "33", "\u4ddd");
            gua[30] = new Gua(31, "泽山咸", "27", "\u4dde");
            gua[31] = new Gua(32, "雷风恒", "45", "\u4ddf");
            gua[32] = new Gua(33, "天山遁", "17", "\u4de0");
            gua[33] = new Gua(34, "雷天大壮", "41", "\u4de1");
            gua[34] = new Gua(35, "火地晋", "38", "\u4de2");
            gua[35] = new Gua(36, "地火明夷", "83", "\u4de3");
            gua[36] = new Gua(37, "风火家人", "53", "\u4de4");
            gua[37] = new Gua(38, "火泽睽", "32", "\u4de5");
            gua[38] = new Gua(39, "水山蹇", "67", "\u4de6");
            gua[39] = new Gua(40, "雷水解", "46", "\u4de7");
            gua[40] = new Gua(41, "山泽损", "72", "\u4de8");
            gua[41] = new Gua(42, "风雷益", "54", "\u4de9");
            gua[42] = new Gua(43, "泽天夬", "21", "\u4dea");
            gua[43] = new Gua(44, "天风姤", "15", "\u4deb");
            gua[44] = new Gua(45, "泽地萃", "28", "\u4dec");
            gua[45] = new Gua(46, "地风升", "85", "\u4ded");
            gua[46] = new Gua(47, "泽水困", "26", "\u4dee");
            gua[47] = new Gua(48, "水风井", "65", "\u4def");
            gua[48] = new Gua(49, "泽火革", "23", "\u4df0");
            gua[49] = new Gua(50, "火风鼎", "35", "\u4df1");
            gua[50] = new Gua(51, "震为雷", "44", "\u4df2");
            gua[51] = new Gua(52, "艮为山", "77", "\u4df3");
            gua[52] = new Gua(53, "风山渐", "57", "\u4df4");
            gua[53] = new Gua(54, "雷泽归妹", "42", "\u4df5");
            gua[54] = new Gua(55, "雷火丰", "43", "\u4df6");
            gua[55] = new Gua(56, "火山旅", "37", "\u4df7");
            gua[56] = new Gua(57, "巽为风", "55", "\u4df8");
            gua[57] = new Gua(58, "兑为泽", "22", "\u4df9");
            gua[58] = new Gua(59, "风水涣", "56", "\u4dfa");
            gua[59] = new Gua(60, "水泽节", "62", "\u4dfb");
            gua[60] = new Gua(61, "风泽中孚", "52", "\u4dfc");
            gua[61] = new Gua(62, "雷山小过", "47", "\u4dfd");
            gua[62] = new Gua(63, "水火既济", "63", "\u4dfe");
            gua[63] = new Gua(64, "火水未济", "36", "\u4dff");
            Log.d("hello", "test 123"  );

            // With the initial zeros the key is "00", which matches no entry, so the -1 branch
            // below is taken.
            String benGua = Integer.toString(m_benShang)+Integer.toString(m_benXia) ;
            String bianGua = Integer.toString(m_bianShang)+Integer.toString(m_bianXia) ;

            Log.d("hello", "test 123 "+benGua  );
            int benGuaNo=-1;
            int bianGuaNo=-1;
            // 遍历所有64卦，查找本卦
            for (int i = 0; i < 64; i++) {

                if (gua[i].value.equals(benGua)) {
                    benGuaNo=i;
                }
                // 查找变卦
                if (gua[i].value.equals(bianGua)) {
                    bianGuaNo=i;
                }
            }
            if(benGuaNo==-1 || bianGuaNo==-1) {
                Log.d("hello", "test 123 -1"  );
            }
            else {
                Log.d("hello",gua[benGuaNo].name+ " "+gua[bianGuaNo].name);
                // Upper 2 over lower 1, changing to 2 over 5, gives "泽天夬之泽风大过,互见" followed by the
                // two inner-trigram names.
                m_noticeShow= (gua[benGuaNo].name+"之"+gua[bianGuaNo].name+","+"互见"+m_UpHuName +m_LowHuName);

                Log.d("hello", "test 123 1" );
                Log.d("hello", "test 123 12" );
                Log.d("hello", "test 123 123" );
                try {
                    Calendar calendar = Calendar.getInstance();
                    int minute = calendar.get(Calendar.MINUTE);
                    // Calendar.HOUR is the 12-hour field, 0 to 11, so 1 AM and 1 PM both read as
                    // 1.
                    int hour = calendar.get(Calendar.HOUR);

                    boolean flag=false;
                    // The check passes only in minutes 0 to 5 of an odd hour, and only once for
                    // that hour: at 13:03 HOUR is 1, so flag is set and m_ntime becomes 1, and a
                    // repeat call at 13:04 leaves flag false.
                    if(hour%2!=0){
                        if(minute<=5){
                            if(hour!=m_ntime){
                                flag=true;
                                m_ntime=hour;
                            }
                        }
                    }
                    if(flag){
                        Log.d("hello", "Notification sent ");
                    }
                } catch (Exception e) {
                    Log.e("hello", "Failed to send notification", e);
                }
                Log.d("hello", "test 123 1234" );

            }
        }
    }


    /**
     * Returns {benGua, huGua, bianGua}, each six ints, and stores their trigram numbers and names
     * in the static fields as a side effect.
     */
    public static  int[][] generateHexagrams() {
        Lunar lunar = new Lunar();
        int year=lunar.getYearZhiIndex()+1;
        int month=Math.abs(lunar.getMonth()); // negative in a leap month
        int day=lunar.getDay();
        int hourIndex=lunar.getTimeZhiIndex()+1;

        Log.d("hello", year+" "+month+" "+day+" "+hourIndex);
        // For example, year 5, month 3 and day 10 give a sum of 18 and upper 2; with hourIndex 7
        // the sum becomes 25 and lower becomes 1.
        int sum=year + month + day ;
        int upper = sum % 8;
        sum=sum+hourIndex;
        int lower = sum% 8;
        Log.d("hello", upper+" "+lower);

        // Remainders 1 to 7 pick table indices 0 to 6, and remainder 0 picks index 7 (坤); in the
        // example upper becomes 1 (兑) and lower becomes 0 (乾), so m_benShang is 2 and m_benXia is
        // 1.
        if (upper == 0) {upper = 7;}
        else           {upper-=1;}

        if (lower==0)  {lower = 7;}
        else           {lower-=1;}
        m_benShang=upper+1;
        m_benXia=lower+1;

        // 定义八卦符号（0为实线，1为虚线）
        int[][] bagua = {
                {0, 0, 0}, // 乾
                {1, 0, 0}, // 兑
                {0, 1, 0}, // 离
                {1, 1, 0}, // 震
                {0, 0, 1}, // 巽
                {1, 0, 1}, // 坎
                {0, 1, 1}, // 艮
                {1, 1, 1}}; // 坤

        // Names follow the order of the bagua rows; every 3-bit pattern appears in bagua exactly
        // once, so each pattern search below finds one match.
        String [] baguayuan={"乾","兑","离","震","巽","坎","艮","坤"};
        // 本卦
        int [] benGua=new int[]{0,0,0,0,0,0};

        // The example yields a base figure of 1,0,0,0,0,0.
        int []benGua1=bagua[upper];
        benGua[0]=benGua1[0];
        benGua[1]=benGua1[1];
        benGua[2]=benGua1[2];

        benGua1=bagua[lower];
        benGua[3]=benGua1[0];
        benGua[4]=benGua1[1];
        benGua[5]=benGua1[2];

        // 互卦与变卦
        int[] huGua=new int[]{0,0,0,0,0,0};
        int []bianGua=new int[]{0,0,0,0,0,0};

        // Base indices 1 to 3 become the inner upper half and indices 2 to 4 the inner lower half;
        // for 1,0,0,0,0,0 both halves are 0,0,0, so both names are 乾.
        huGua[0]=benGua[1];
        huGua[1]=benGua[2];
        huGua[2]=benGua[3];
        huGua[3]=benGua[2];
        huGua[4]=benGua[3];
        huGua[5]=benGua[4];
        // 互卦名
        for(int i=0;i<8;i++){
            int trigram[]=bagua[i];
            if(trigram[0]==huGua[0]&&trigram[1]==huGua[1]&&trigram[2]==huGua[2]){
                m_UpHuName=baguayuan[i];
            }
            if(trigram[0]==huGua[3]&&trigram[1]==huGua[4]&&trigram[2]==huGua[5]){
                m_LowHuName=baguayuan[i];
            }
        }


        // 将本卦复制到变卦
        System.arraycopy(benGua, 0, bianGua, 0, benGua.length);

       // sum still includes the hour here, so 25 % 6 gives 1.
       int m = sum % 6;
       Log.d("hello", m+" ");

       // A remainder r from 1 to 5 becomes index 6 - r, counting from the bottom, while 0 stays at
       // index 0, the top; in the example index 5 flips, turning the figure into 1,0,0,0,0,1.
       if(m!=0)  { m=6 - m;}
       m_redLineIndex=m;

       // 翻转动爻
       if(bianGua[m]==0)    {  bianGua[m]=1;     }
       else                 {  bianGua[m]=0;     }

        // The halves 1,0,0 (兑, 2) and 0,0,1 (巽, 5) produce the key "25", which InvokeMessage reads
        // as 泽风大过.
        for(int i=0;i<8;i++)
        {
            int trigram[]=bagua[i];
            if(trigram[0]==bianGua[0]&&trigram[1]==bianGua[1]&&trigram[2]==bianGua[2])   m_bianShang=i+1;

            if(trigram[0]==bianGua[3]&&trigram[1]==bianGua[4]&&trigram[2]==bianGua[5])  m_bianXia=i+1;
        }

        return  new int[][]{benGua, huGua, bianGua};
    }



}
