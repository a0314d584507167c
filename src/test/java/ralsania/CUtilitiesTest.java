/*
 * Checks ralsania utilities one call at a time: decimal formatting, the upper end of the date
 * range, the CList cursor after counting, and CReusableThread.Find with an exhausted pool.
 */
package ralsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The shared utilities the programs rest on: number formatting (the download meter's percentage),
 * the date range, the list cursor and the thread pool.
 */
public class CUtilitiesTest
{
	@Test
	public void FormattingRoundsUpInTheLastKeptPlace()
	{
		assertEquals("1.3", CString.FromDouble(1.25, 1));
		// 2.675 is stored as a double slightly below 2.675, yet the expected result still rounds
		// up to 2.7; 1.24 stays at 1.2.
		assertEquals("2.7", CString.FromDouble(2.675, 1));
		assertEquals("1.2", CString.FromDouble(1.24, 1));
	}

	@Test
	public void TheLastDayOfTheRangeIsValid()
	{
		assertTrue(CDate.IsDateValid(CDate.GetHiDate()));
	}

	@Test
	public void CountingLeavesTheCursorWhereItWas()
	{
		CList list = new CList("a");
		list.Add("b");
		list.Add("c");
		// Previous lands on "b", so the cursor was on the last item added, "c"; GetCount must
		// leave it there.
		list.Previous();
		assertEquals(3, list.GetCount());
		assertEquals("b", list.Current());
	}

	@Test
	public void NoThreadWhenNoneIsFreeAndNoneCanBeMade()
	{
		CReusableThread[] pool = new CReusableThread[1];
		// The pool's one thread is its own user's reusable, and the user can make no new thread,
		// so Find has nothing to return.
		pool[0] = new CReusableThread(new IReusableThreadUser() {
			public CReusable GetReusable() { return pool[0]; }
			public IReusableThread NewReusableThread() { return null; }
			public void WriteLog(String message) { }
		});
		assertNull(pool[0].Find());
	}
}
