/*
 * Holds the game's static data and shared state: menu and help strings, a resource path with sound
 * file names and ids, rectangle tables for sprites, and small arrays used as flags, counters and
 * buffers. Every field is public, static and not final, so any class can read or replace it. The
 * static initializer runs once, when the class is first used, and fills the name and id tables and
 * sets the first flag. In the first trap set, frames 9 to 17 keep the y and width of the frame
 * nine places before them and take x as 288 minus that frame's x and width (frame 9: 288 - 0 - 42
 * = 246), which makes them horizontal mirrors.
 */
package game.code;

// Static game data (menu and help texts, sound file names, sprite rectangles)
// and a few shared buffers and flags.
public class GameConfig {
   /**
    * Both switches start as false and, being non-final statics, can be changed at run time.
    */
   public static boolean useSoundPool = false;
   public static boolean debug = false;

   /**
    * Default portrait size of 360 by 640; neither field is final, so both can be overwritten later
    * with other dimensions.
    */
   public static int screenWidth = 360;
   /**
    * Has no initializer, so it starts at 0.
    */
   public static int cursorOffsetY;
   public static int screenHeight = 640;

   // Main menu
   public static String[] mainMenuItems = new String[]{"\u8fdb\u5165\u6e38\u620f", "\u66f4\u591a\u6e38\u620f", "\u6392\u884c\u699c", "\u5206 \u6570", "\u8bbe \u7f6e", "\u5e2e \u52a9", "\u5173 \u4e8e", "\u9000 \u51fa"};
   public static String portalUrl = "http://portal.example/gamecms/go/jpgd";
   // Pause menu
   public static String[] pauseMenuItems = new String[]{"\u56de\u5230\u6e38\u620f", "\u91cd\u65b0\u6311\u6218", "\u97f3\u4e50", "\u632f\u52a8", "\u6a21\u62df\u952e", "\u5e2e \u52a9", "\u4e3b\u83dc\u5355"};

   // Settings menu
   public static String[] settingsItems = new String[]{"\u97f3\u4e50", "\u632f\u52a8", "\u6a21\u62df\u952e", "\u91cd\u7f6e\u6e38\u620f"};

   // UI text
   public static String simulatedKeyHelp = "\u672a\u5f00\u542f\u6a21\u62df\u952e\u65f6\uff0c\u5c06\u624b\u673a\u5411\u5de6/\u53f3\u503e\u659c\u53ef\u4ee5\u63a7\u5236\u89d2\u8272\u5728\u8df3\u8dc3\u4e2d\u6a2a\u79fb\uff1b\u5f00\u542f\u4e86\u6a21\u62df\u952e\u65f6\uff0c\u6309\u4f4f\u5de6/\u53f3\u6a21\u62df\u952e\u53ef\u5728\u8df3\u8dc3\u4e2d\u5de6\u53f3\u79fb\u52a8\u3002";
   public static String jumpHelp = "\u672a\u5f00\u542f\u6a21\u62df\u952e\u65f6\uff0c\u8df3\u8dc3\u4e2d\u70b9\u51fb\u5c4f\u5e55\u53ef\u4e8c\u6b21\u8df3\u8dc3\uff0c\u8fbe\u5230\u66f4\u9ad8\u7684\u9ad8\u5ea6\u3002\u5f00\u542f\u4e86\u6a21\u62df\u952e\u65f6\uff0c\u8df3\u8dc3\u4e2d\u6309\u4f4f\u5de6\u4e0a/\u53f3\u4e0a\u6a21\u62df\u952e\uff0c\u6216\u8005\u9009\u62e9\u952e\uff0c\u53ef\u5f80\u5de6\u53f3\u4e2d\u4e09\u4e2a\u65b9\u5411\u8fdb\u884c\u4e8c\u6b21\u8df3\u8dc3\u3002\n\u5e2e\u52a9\u754c\u9762\u4e2d\u8fd8\u6709\u66f4\u4e30\u5bcc\u7684\u6280\u5de7\u8bf4\u660e\u54e6\uff01";
   /**
    * Like the jump help above, the manual embeds \n line breaks in the literal, and it separates
    * its sections with blank lines (\n\n).
    */
   public static String manualText = "\u672c\u6e38\u620f\u4ee5\u300a\u559c\u7f8a\u7f8a\u4e0e\u7070\u592a\u72fc\u4e4b\u53e4\u53e4\u602a\u754c\u5927\u4f5c\u6218\u300b\u4e3a\u6545\u4e8b\u539f\u578b\u3002\n\n-\u64cd\u4f5c\u8bf4\u660e-\n\n\u6b64\u6e38\u620f\u53ea\u652f\u6301\u7ad6\u7248\u3002\n\u672a\u5f00\u542f\u6a21\u62df\u952e\u65f6\uff0c\u5c06\u624b\u673a\u5411\u5de6/\u53f3\u503e\u659c\u53ef\u4ee5\u63a7\u5236\u89d2\u8272\u5728\u8df3\u8dc3\u4e2d\u6a2a\u79fb\uff1b\u8df3\u8dc3\u4e2d\u70b9\u51fb\u5c4f\u5e55\u53ef\u4e8c\u6b21\u8df3\u8dc3\uff0c\u8fbe\u5230\u66f4\u9ad8\u7684\u9ad8\u5ea6\u3002\u5f00\u542f\u4e86\u6a21\u62df\u952e\u65f6\uff0c\u6309\u4f4f\u5de6/\u53f3\u6a21\u62df\u952e\u53ef\u5728\u8df3\u8dc3\u4e2d\u5de6\u53f3\u79fb\u52a8\u3002\u8df3\u8dc3\u4e2d\u6309\u4f4f\u5de6\u4e0a/\u53f3\u4e0a\u6a21\u62df\u952e\uff0c\u6216\u8005\u9009\u62e9\u952e\uff0c\u53ef\u5f80\u5de6\u53f3\u4e2d\u4e09\u4e2a\u65b9\u5411\u8fdb\u884c\u4e8c\u6b21\u8df3\u8dc3\u3002\n\n-\u653b\u51fb-\n\n\u8df3\u8dc3\u4e2d\u8737\u6210\u4e00\u56e2\u65f6\uff0c\u53ef\u4ee5\u649e\u98de\u654c\u4eba\u3002\n\n-\u53d7\u4f24-\n\n\u6ca1\u6709\u8737\u6210\u4e00\u56e2\u65f6\u78b0\u5230\u654c\u4eba\u5c31\u4f1a\u53d7\u4f24,\u5e76\u635f\u5931\u52cb\u7ae0\u3002\n\n-\u52cb\u7ae0-\n\n\u4e00\u53e3\u6c14\u5403\u7684\u52cb\u7ae0\u8d8a\u591a\uff0c\u5f97\u5206\u5956\u52b1\u8d8a\u9ad8\u3002\u83b7\u5f97\u7684\u52cb\u7ae0\u6570\u8d85\u8fc750\u679a\u5373\u5956\u52b1\u4e00\u6b21\u751f\u547d\uff0c\u6bcf\u4e00\u5173\u90fd\u62ff\u523050\u679a\u4ee5\u4e0a\u7684\u52cb\u7ae0\uff0c\u624d\u80fd\u6311\u6218\u6700\u7ec8\u5173\u5361\u3002\n\n-\u56db\u79cd\u8e0f\u677f-\n\n\u4e00\u822c\u8e0f\u677f/\u8e29\u8fc7\u540e\u4f1a\u6d88\u5931\u7684\u8e0f\u677f/\u5e95\u90e8\u5e26\u523a\u7684\u8e0f\u677f/\u5f39\u6027\u66f4\u5927\u7684\u5f39\u7c27\u8e0f\u677f\n\n-\u4e24\u79cd\u82b1\u73af-\n\n\u7a7f\u8fc7\u540e\u6781\u901f\u4e0a\u5347\u7684\u82b1\u73af/\u901a\u8fc7\u540e\u6709\u5f97\u5206\u5956\u52b1\u7684\u82b1\u73af";
   // 角色特技说明
   public static String skillHelpText = "角色特技\n\n取得光明道具之后一段时间内，玩家角色将处于无敌状态，并发挥特技。\n\n喜羊羊\n在二次跳跃中再次点击屏幕/按下选择键，可以进行三次跳跃。\n\n美羊羊\n跳跃的高度变为通常的两倍。\n\n懒羊羊\n自动吸收附近的道具。\n\n潇洒哥\n画圈圈诅咒附近的敌人。";
   /**
    * Starts and ends with a slash, so a name from musicFiles can be appended directly;
    * resourcePath + musicFiles[13], for example, ends in "/op.mid" with a single separator.
    */
   public static String resourcePath = "/nokia_n97/";
   /**
    * Sized for 21 names, and the static block fills every index: indexes 0 to 15 and 20 hold MIDI
    * files, and 16 to 19 hold WAV files.
    */
   public static String[] musicFiles = new String[21];
   /**
    * Same length as musicFiles, and the static block sets musicIds[i] to i for each index, so the
    * table maps every index to itself.
    */
   public static int[] musicIds = new int[21];
   /**
    * Every slot starts at -1, a value that no musicIds entry equals, because those entries run
    * from 0 to 20.
    */
   public static int[] soundSlots = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
   // {x, y, width, height}
   public static short[][] hitBoxes = new short[][]{
      {0, 0, 32, 53},
      {184, 0, 32, 53},
      {0, 54, 32, 21},
      {184, 54, 32, 21},
      {33, 0, 150, 53},
      {33, 54, 150, 21},
      {217, 0, 32, 75},
      {250, 0, 32, 75}
   };

   // {width, height}
   public static short[][] spriteSizes = new short[][]{
      {68, 43},
      {68, 26},
      {68, 26},
      {68, 26},
      {99, 30},
      {104, 28},
      {45, 60},
      {31, 30},
      {43, 115},
      {41, 41},
      {61, 57},
      {61, 52},
      {42, 39},
      {87, 56},
      {39, 78},
      {47, 55},
      {44, 71},
      {88, 60},
      {41, 36}
   };

   /**
    * This table and the next two each begin with 0 and then rise strictly.
    */
   public static byte[] tileCodesA = {0, 26, 51};

   public static byte[] tileCodesB = {0, 78};

   public static byte[] tileCodesC = {0, 17, 37, 67};

   /**
    * Six values in ascending order, from 0 up to 202.
    */
   public static short[] levelThresholds = {0, 59, 90, 111, 143, 202};

   // [set][frame] = {x, y, width, height}
   public static short[][][] trapLayouts = new short[][][]{
      {
         {0, 0, 42, 54},
         {42, 0, 43, 53},
         {87, 0, 40, 49},
         {0, 54, 48, 43},
         {50, 53, 51, 56},
         {102, 49, 42, 41},
         {0, 97, 46, 49},
         {58, 109, 44, 41},
         {102, 90, 42, 43},
         {246, 0, 42, 54},
         {203, 0, 43, 53},
         {161, 0, 40, 49},
         {240, 54, 48, 43},
         {187, 53, 51, 56},
         {144, 49, 42, 41},
         {242, 97, 46, 51},
         {186, 109, 44, 41},
         {144, 90, 42, 44}
      },
      {
         {0, 0, 41, 53},
         {42, 0, 42, 54},
         {84, 0, 41, 51},
         {0, 55, 46, 43},
         {47, 55, 40, 53},
         {89, 54, 41, 39},
         {0, 99, 46, 53},
         {47, 109, 43, 40},
         {90, 94, 41, 43},
         {221, 0, 43, 53},
         {178, 0, 42, 54},
         {137, 0, 41, 51},
         {216, 55, 46, 43},
         {175, 55, 40, 53},
         {132, 54, 41, 39},
         {216, 99, 46, 53},
         {172, 109, 43, 40},
         {131, 94, 41, 43}
      },
      {
         {0, 0, 41, 51},
         {42, 0, 40, 51},
         {84, 0, 39, 51},
         {0, 52, 45, 40},
         {46, 52, 50, 46},
         {97, 52, 41, 40},
         {0, 92, 46, 55},
         {46, 99, 43, 40},
         {89, 93, 42, 43},
         {235, 0, 41, 51},
         {194, 0, 40, 51},
         {153, 0, 39, 51},
         {231, 52, 45, 40},
         {180, 52, 50, 46},
         {138, 52, 41, 40},
         {230, 92, 46, 54},
         {187, 99, 43, 40},
         {145, 93, 42, 43}
      },
      {
         {0, 0, 52, 63},
         {53, 0, 54, 65},
         {108, 0, 54, 63},
         {0, 63, 47, 54},
         {57, 65, 52, 56},
         {110, 63, 53, 54},
         {0, 117, 56, 56},
         {58, 123, 54, 53},
         {115, 119, 53, 54},
         {284, 0, 52, 63},
         {229, 0, 54, 65},
         {174, 0, 54, 63},
         {289, 63, 52, 54},
         {227, 65, 52, 56},
         {173, 63, 53, 54},
         {280, 117, 56, 56},
         {224, 123, 54, 53},
         {168, 119, 53, 54}
      }
   };

   /**
    * Sixteen entries; the static block sets only flags[0] to 1, so the rest start at 0.
    */
   public static byte[] flags = new byte[16];
   /**
    * Sixteen ints, all starting at 0.
    */
   public static int[] counters = new int[16];
   public static byte[] saveSlot = new byte[1];
   /**
    * Four bytes: the first starts at 1 and the other three at 0.
    */
   public static byte[] recordBuffer = new byte[]{1, 0, 0, 0};
   /**
    * Five bytes, all starting at zero.
    */
   public static byte[] scratchBuffer = new byte[5];
   public static int tickCount = 0;
   /**
    * bufferD, bufferE and bufferG hold one byte each and bufferF holds two, all zeroed; because
    * the fields hold array references, code can change the contents without reassigning the field.
    */
   public static byte[] bufferD = new byte[1];
   public static byte[] bufferE = new byte[1];
   public static byte[] bufferF = new byte[2];
   public static byte[] bufferG = new byte[1];
   /**
    * Starts false, and nothing in this class sets it.
    */
   public static boolean initialized = false;
   static {
      // Runs once at class initialization, so every name is in place before other code first reads
      // musicFiles; each name is tied to a fixed index.
      musicFiles[0] = "0.mid";
      musicFiles[1] = "1.mid";
      musicFiles[2] = "2.mid";
      musicFiles[3] = "3.mid";
      musicFiles[4] = "4.mid";
      musicFiles[5] = "5.mid";
      musicFiles[6] = "6.mid";
      musicFiles[7] = "7.mid";
      musicFiles[8] = "boss0.mid";
      musicFiles[9] = "boss1.mid";
      musicFiles[10] = "end.mid";
      musicFiles[11] = "missioncomplete.mid";
      musicFiles[12] = "missionstart.mid";
      musicFiles[13] = "op.mid";
      musicFiles[14] = "story.mid";
      musicFiles[15] = "g_sound.mid";
      musicFiles[16] = "laugh0.wav";
      musicFiles[17] = "laugh1.wav";
      musicFiles[18] = "laugh2.wav";
      musicFiles[19] = "laugh3.wav";
      musicFiles[20] = "light.mid";
      // Builds the identity mapping, with index i holding i, across all 21 ids.
      musicIds[0] = 0;
      musicIds[1] = 1;
      musicIds[2] = 2;
      musicIds[3] = 3;
      musicIds[4] = 4;
      musicIds[5] = 5;
      musicIds[6] = 6;
      musicIds[7] = 7;
      musicIds[8] = 8;
      musicIds[9] = 9;
      musicIds[10] = 10;
      musicIds[11] = 11;
      musicIds[12] = 12;
      musicIds[13] = 13;
      musicIds[14] = 14;
      musicIds[15] = 15;
      musicIds[16] = 16;
      musicIds[17] = 17;
      musicIds[18] = 18;
      musicIds[19] = 19;
      musicIds[20] = 20;
      // The only flag given a non-zero value at load.
      flags[0] = 1;
   }

   public static String contactNumber = "12345678901";
}
