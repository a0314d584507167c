/*
 * Holds one roll as two int die values, where 0 (NO_DICE) marks a die that is not set. Every
 * constructor and setter ends in Set(int, int), which writes both fields through SetDie1 and
 * SetDie2, and the getters read those same two fields. DieValue is separate: it turns a digit
 * character into its die value without touching any instance state.
 */
package ralvatro;

public class CDice
{
	//----------------------- CONSTANTS -----------------------
	static public final int NO_DICE = 0, ONE = 1, TWO = 2, THREE = 3, FOUR = 4,
							FIVE = 5, SIX = 6;
	
	/**
	 * Both dice start at 0, and values are stored as given with no range check, so any int passed
	 * to a setter is kept.
	 */
	private int nDie1 = 0, nDie2 = 0;

    //---------------- DIE VALUE -------------
    //	Given a character in '1'..'6' return
    //	an int, 1..6.
    //----------------------------------------
    static public int DieValue(int chVal)
    {
   		// Any input other than the characters '1' through '6' leaves nVal at 0. For example,
   		// DieValue('4') returns 4, but DieValue(4) returns 0 because 4 is not the character code
   		// of '4'.
   		int nVal = 0;
   		
   		switch(chVal)
   		{
   			case '1':
   				nVal = ONE;
   				break;
   			case '2':
   				nVal = TWO;
   				break;
   			case '3':
   				nVal = THREE;
   				break;
   			case '4':
   				nVal = FOUR;
   				break;
   			case '5':
   				nVal = FIVE;
   				break;
   			case '6':
   				nVal = SIX;
   				break;
   		}
   		return(nVal);
   		
   }//end DieValue
    

	//================================================================
	//  Method: Constructor
	//----------------------------------------------------------------
	public CDice()
	{ 
		// Both dice start at 0 through Set(0,0).
		Set();
	  
	}//end Constructor
	
	//================================================================
	//  Method: Constructor
	//----------------------------------------------------------------
	public CDice(int nDie1, int nDie2)
	{
		Set(nDie1, nDie2);
	  
	}//end Constructor
	
	//================================================================
	//  Method: Constructor
	//----------------------------------------------------------------
	public CDice(CDice otherDice) 
	{
		// Only the two int values are copied, so later changes to otherDice do not affect this
		// object; a null otherDice throws NullPointerException here, unlike Set(CDice).
		Set(otherDice.GetDie1(), otherDice.GetDie2());
	  
	}//end Constructor
	
	//================================================================
	//  Method: Reset
	//----------------------------------------------------------------
	public void Reset()
	{
		Set();

	}//end Reset
	
	//================================================================
	//  Method: Set
	//----------------------------------------------------------------
	public boolean Set()
	{
		return( Set(0,0) );

	}//end Set
	
	//================================================================
	//  Method: Set
	//----------------------------------------------------------------
	public boolean Set(int nDie1)
	{
		// The second die is cleared to 0, so a single-die value never counts as doubles.
		return( Set(nDie1, 0) );
	
	}//end Set

	//================================================================
	//  Method: Set
	//----------------------------------------------------------------
	public boolean Set(CDice otherDice)
	{
		// A null argument leaves both dice unchanged and returns false.
		if ( otherDice != null )
			return( Set(otherDice.GetDie1(), otherDice.GetDie2()) );

		return( false );
		
	}//end Set
		
	//================================================================
	//  Method: Set
	//----------------------------------------------------------------
	public boolean Set(int nDie1, int nDie2)
	{
		SetDie1(nDie1);
		SetDie2(nDie2);

		// This always returns true; only Set(CDice) can report false.
		return( true );
	
	}//end Set
	
	//================================================================
	//  Method: SetDie1
	//----------------------------------------------------------------
	public void SetDie1(int nDie1)
	{
		this.nDie1 = nDie1;
	
	}//end SetDie1

	//================================================================
	//  Method: SetDie2
	//----------------------------------------------------------------
	public void SetDie2(int nDie2)
	{
		this.nDie2 = nDie2;
	
	}//end SetDie2

	//================================================================
	//  Method: Get
	//----------------------------------------------------------------
	public String Get()
	{	
		// Gives text such as "3 & 5", or "0 & 0" when nothing is set.
		return(nDie1 + " & " + nDie2);
		
	}//end Get
	
	//================================================================
	//  Method: GetDie1
	//----------------------------------------------------------------
	public int GetDie1()
	{
		return(nDie1);
	}
	
	//================================================================
	//  Method: GetDie2
	//----------------------------------------------------------------
	public int GetDie2()
	{
		return(nDie2);
	}

	//================================================================
	//  Method: GetLargest
	//----------------------------------------------------------------
	public int GetLargest()
	{
		// Unset dice count as 0, so after Set(4) the largest is 4.
		return(Math.max(nDie1, nDie2));
	}
	
	//================================================================
	//  Method: GetSmallest
	//----------------------------------------------------------------
	public int GetSmallest()
	{
		// After Set(4) this returns 0, the unset second die.
		return(Math.min(nDie1, nDie2));
	}
	
	//================================================================
	//  Method: IsDoubles
	//----------------------------------------------------------------
	public boolean IsDoubles()
	{
		// The non-zero test keeps an unset pair from counting as doubles: (3,3) is doubles, but
		// (0,0) is not.
		if ( GetDie1() == GetDie2() && GetDie1() != 0 )
			return( true );
		else
			return( false );
			
	}//end IsDoubles

}//end Class CDice
