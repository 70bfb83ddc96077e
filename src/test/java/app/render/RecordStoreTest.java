/*
 * Exercises RecordStore inside a Robolectric activity. Each test opens stores by name, writes
 * records and reads them back, sometimes after closing and reopening. The static helper field is
 * set to null before and after every test, so no test starts with a helper left over from another.
 */
package app.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import game.myandroid.MainActivity;

/** The record store on SQLite: one table per store, records numbered from 1, kept across closing. */
@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

	@Before
	public void activity() {
		MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
		// Nulls the static helper so no value from an earlier test remains when this test opens
		// its first store.
		ReflectionHelpers.setStaticField(RecordStore.class, "helper", null);
	}

	@After
	public void forget() {
		ReflectionHelpers.setStaticField(RecordStore.class, "helper", null);
	}

	@Test
	public void recordsAreNumberedInOrderRewrittenAndKeptAcrossClosing() {
		RecordStore store = RecordStore.openRecordStore("xyyscore", true);
		assertEquals(0, store.getNumRecords());
		assertEquals(1, store.addRecord(new byte[] {1, 2, 3}, 0, 3));
		// The offset and length pick a slice. Offset 1 and length 2 of {9, 8, 7, 6} store {8, 7},
		// which the read of record 2 after reopening confirms.
		assertEquals(2, store.addRecord(new byte[] {9, 8, 7, 6}, 1, 2));
		store.setRecord(1, new byte[] {4, 5}, 0, 2);
		store.closeRecordStore();

		RecordStore again = RecordStore.openRecordStore("xyyscore", true);
		assertEquals(2, again.getNumRecords());
		assertArrayEquals(new byte[] {4, 5}, again.getRecord(1));
		assertArrayEquals(new byte[] {8, 7}, again.getRecord(2));
		// An id past the last record reads back as null rather than throwing.
		assertNull(again.getRecord(3));
		again.closeRecordStore();
	}

	@Test
	public void eachStoreIsItsOwnTable() {
		RecordStore.openRecordStore("xyygame", true).addRecord(new byte[] {1}, 0, 1);
		RecordStore options = RecordStore.openRecordStore("xyyoption", true);
		assertEquals(0, options.getNumRecords());
		assertEquals(1, options.addRecord(new byte[] {2}, 0, 1));
		// Reopening xyygame by name still finds the record added before xyyoption was opened and
		// written.
		assertArrayEquals(new byte[] {1}, RecordStore.openRecordStore("xyygame", true).getRecord(1));
	}
}
