/*
 * Wraps one named record store so that each public call opens it, does a single count, add, write
 * or read, and then closes it, which leaves no store open between calls. openStore and closeStore
 * both turn any exception into false. The add, write and read methods report failure by value: -1,
 * false or null.
 */
package game.code;

import app.render.AppUtils;
import app.render.RecordStore;

/**
 * RecordStore access wrapper. Every operation opens the store and closes it again.
 */
public class RecordStoreAccess {

   private String recordName;
   private RecordStore store;
   /**
    * Keeps the last count read, starting at 0; getRecordCount returns this stored value.
    */
   private int recordCount;

   public RecordStoreAccess(String recordName) {
      this.recordName = recordName;
   }

   // Store names longer than 32 characters are rejected.
   private boolean openStore() {
      if(this.recordName.length() > 32) {
         return false;
      } else {
         boolean result = false;

         try {
            this.store = RecordStore.openRecordStore(this.recordName, true);
            result = true;
         } catch (Exception e) {
            ;
         }

         return result;
      }
   }

   private boolean closeStore() {
      if(this.recordName.length() > 32) {
         return false;
      } else {
         boolean result = false;

         try {
            // store is cleared only after a successful close; if closing throws, the old reference
            // stays.
            this.store.closeRecordStore();
            this.store = null;
            result = true;
         } catch (Exception e) {
            ;
         }

         return result;
      }
   }

   public int getRecordCount() {
      try {
         this.openStore();
         AppUtils.report("******", "rs = " + this.store);
         // If reading the count throws, the stack trace is printed and the count from the previous
         // successful call is returned instead.
         this.recordCount = this.store.getNumRecords();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         this.closeStore();
      }

      return this.recordCount;
   }

   public int addRecord(byte[] data) {
      int result;
      try {
         if(!this.openStore()) {
            return -1;
         }

         // Adds only when getSize() is at least the data length; for example, 10 bytes against a
         // size of 8 returns -1 and writes nothing.
         if(this.store.getSize() >= data.length) {
            return this.store.addRecord(data, 0, data.length);
         }

         result = -1;
      } catch (Exception e) {
         return -1;
      } finally {
         // The finally block runs on every path, including the early returns above, so each
         // attempt ends with a close.
         this.closeStore();
      }

      return result;
   }

   public boolean writeRecord(int recordId, byte[] data) {
      boolean written;
      // The open happens outside the try, so a failed open returns false without reaching the
      // finally block.
      if(!this.openStore()) {
         written = false;
      } else {
         try {
            this.store.setRecord(recordId, data, 0, data.length);
         } catch (Exception e) {
            return false;
         } finally {
            this.closeStore();
         }

         written = true;
      }

      return written;
   }

   public byte[] readRecord(int recordId) {
      byte[] record = null;

      try {
         if(!this.openStore()) {
            return null;
         }

         record = this.store.getRecord(recordId);
      } catch (Exception e) {
         return null;
      } finally {
         this.closeStore();
      }

      return record;
   }
}
