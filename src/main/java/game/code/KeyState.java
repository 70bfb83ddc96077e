/*
 * Tracks fourteen logical key slots for a frame-based loop. pressKey and releaseKey map raw key
 * codes to slot indices and write keyState at once. tick advances each slot one step, or applies a
 * change parked in pendingKeyState. frameCount counts ticks since the last new press, which lets a
 * second press of the same key count as a repeat. reset clears every slot and the repeat tracking.
 */
package game.code;

public class KeyState {
   public static int frameCount;
   public static long lastPressTime = 0L;
   public static int lastKeyIndex = -1;
   // per-key state: -1 released, 0 idle, 1 pressed, 2 held, 3 repeat press, 4 repeat held
   public static byte[] keyState = new byte[14];
   public static byte[] pendingKeyState = new byte[14];
   /**
    * At zero, the gap check in pressKey passes for every press unless the clock goes backwards.
    */
   private static int debounceMs = 0;

   public static void tick() {
      frameCount++;

      // A parked value replaces the slot and is consumed. Otherwise -1 becomes 0, 1 becomes 2 and
      // 3 becomes 4, while 0, 2 and 4 stay put. A fresh press therefore reads as 1 only until the
      // next tick.
      for(int index = 0; index <= 13; index++) {
         if (pendingKeyState[index] == 0) {
            switch(keyState[index]) {
            case -1:
               keyState[index] = 0;
               break;
            case 1:
               keyState[index] = 2;
               break;
            case 3:
               keyState[index] = 4;
            }
         } else {
            keyState[index] = pendingKeyState[index];
            pendingKeyState[index] = 0;
         }
      }

   }

   public static void pressKey(int keyCode) {
      if (System.currentTimeMillis() - lastPressTime >= (long)debounceMs) {
         lastPressTime = System.currentTimeMillis();
         int index = -1;
         // Codes 48 to 57 are the ASCII digits '0' to '9', 35 is '#' and 42 is '*'. Each slot also
         // accepts a letter code, so 50 ('2'), 116 ('t') and -1 all map to slot 0. Unlisted codes
         // leave index at -1 and are ignored.
         switch(keyCode) {
         case -7:
            index = 5;
            break;
         case -6:
            index = 6;
            break;
         case -5:
         case 53:
         case 103:
            index = 4;
            break;
         case -4:
         case 54:
         case 104:
            index = 3;
            break;
         case -3:
         case 52:
         case 102:
            index = 2;
            break;
         case -2:
         case 56:
         case 98:
            index = 1;
            break;
         case -1:
         case 50:
         case 116:
            index = 0;
            break;
         case 35:
         case 106:
            index = 13;
            break;
         case 42:
         case 117:
            index = 12;
            break;
         case 48:
         case 109:
            index = 7;
            break;
         case 49:
         case 114:
            index = 8;
            break;
         case 51:
         case 121:
            index = 9;
            break;
         case 55:
         case 118:
            index = 10;
            break;
         case 57:
         case 110:
            index = 11;
         }

         // same key pressed again before the next tick counts as a repeat press
         if (index > -1 && lastKeyIndex == index && frameCount < 1) {
            keyState[index] = 3;
            pendingKeyState[index] = 0;
         } else if (index > -1) {
            // A new press restarts frameCount, so once a tick has run the same key counts as a
            // fresh press again.
            frameCount = 0;
            lastKeyIndex = index;
            keyState[index] = 1;
            pendingKeyState[index] = 0;
         }

      }
   }

   /**
    * lastPressTime is left unchanged.
    */
   public static void reset() {
      frameCount = 0;
      lastKeyIndex = -1;

      for(int index = 0; index < keyState.length; index++) {
         keyState[index] = 0;
         pendingKeyState[index] = 0;
      }

   }

   public static void releaseKey(int keyCode) {
      int index = -1;
      // Same code-to-slot table as pressKey.
      switch(keyCode) {
      case -7:
         index = 5;
         break;
      case -6:
         index = 6;
         break;
      case -5:
      case 53:
      case 103:
         index = 4;
         break;
      case -4:
      case 54:
      case 104:
         index = 3;
         break;
      case -3:
      case 52:
      case 102:
         index = 2;
         break;
      case -2:
      case 56:
      case 98:
         index = 1;
         break;
      case -1:
      case 50:
      case 116:
         index = 0;
         break;
      case 35:
      case 106:
         index = 13;
         break;
      case 42:
      case 117:
         index = 12;
         break;
      case 48:
      case 109:
         index = 7;
         break;
      case 49:
      case 114:
         index = 8;
         break;
      case 51:
      case 121:
         index = 9;
         break;
      case 55:
      case 118:
         index = 10;
         break;
      case 57:
      case 110:
         index = 11;
      }

      if (index > -1) {
         // a press not yet seen by a tick is released on the next tick
         if (keyState[index] == 1) {
            pendingKeyState[index] = -1;
         } else {
            // Otherwise the release shows at once as -1 and turns into 0 on the next tick.
            // Clearing pending drops any parked change.
            keyState[index] = -1;
            pendingKeyState[index] = 0;
         }
      }

   }
}
