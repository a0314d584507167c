/*
 * Records which starting board layout is selected, standard or custom, as an int that starts as
 * standard and that only Set or the two named setters change; IsStandard and IsCustom compare it
 * against the constants.
 */
package ralvatro;

public class CStartingBoardPos
{
	// for other people to call
	public static final int STANDARD_BOARD_POS = 0;
	public static final int CUSTOM_BOARD_POS = 1;

	// for internal use
	private int nPos = STANDARD_BOARD_POS;

	public CStartingBoardPos()
	{
	}

	public CStartingBoardPos( int nPos )
	{
		Set( nPos );
	}

	public void SetStandard()
	{
		nPos = STANDARD_BOARD_POS;
	}

	public void SetCustom()
	{
		nPos = CUSTOM_BOARD_POS;
	}

	public boolean IsStandard()
	{
		return
		Get() != CStartingBoardPos.STANDARD_BOARD_POS
		? false : true ;
	}

	public boolean IsCustom()
	{
		return
			Get() != CStartingBoardPos.CUSTOM_BOARD_POS
			? false : true ;
	}

	/**
	 * Values outside the two constants are ignored and the earlier choice stays, so Set(5) after
	 * SetCustom() returns 1; comparing the result with the argument shows whether it was accepted.
	 */
	public int Set( int nPos )
	{
		if( nPos >= STANDARD_BOARD_POS && nPos <= CUSTOM_BOARD_POS )
			this.nPos = nPos;
		return Get();
	}

	public int Get()
	{
		return nPos;
	}
}
