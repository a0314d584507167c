package ralvatro;

public class CDiceRollOptions
{
	public final static int HUMAN_PROVIDES_ROLLS = 0;
	public final static int COMPUTER_PROVIDES_ROLLS = 1;
	public final static int EACH_PLAYER_PROVIDES_OWN_ROLLS = 2;

	/**
	 * The computer provides rolls unless told otherwise.
	 */
	private int nOptions = COMPUTER_PROVIDES_ROLLS;
		
	//================================================================
	//  Method: Constructor
	//----------------------------------------------------------------
	public CDiceRollOptions()
	{ 
		super(); 
	  
	}//end Constructor
	
	//================================================================
	//  Method: Constructor
	//----------------------------------------------------------------
	public CDiceRollOptions(int nOptions)
	{ 
		Set(nOptions);
	  
	}//end Constructor
	
	//================================================================
	//  Method: SetHuman, SetComputer, SetEach
	//  	Set the dice roll option to the value noted
	//----------------------------------------------------------------
	public void SetHuman()
	{ 
		nOptions = HUMAN_PROVIDES_ROLLS;
	
	}//end SetHuman

	//================================================================
	//  Method: SetHuman, SetComputer, SetEach
	//  	Set the dice roll option to the value noted
	//----------------------------------------------------------------
	public void SetComputer()
	{ 
		nOptions = COMPUTER_PROVIDES_ROLLS;
	
	}//end SetComputer

	//================================================================
	//  Method: SetHuman, SetComputer, SetEach
	//  	Set the dice roll option to the value noted
	//----------------------------------------------------------------
	public void SetEach()
	{ 
		nOptions = EACH_PLAYER_PROVIDES_OWN_ROLLS;
	
	}//end SetEach

	//================================================================
	//  Method: IsHuman, IsComputer, IsEach
	//----------------------------------------------------------------
	public boolean IsHuman()
	{ 
		if ( Get() != HUMAN_PROVIDES_ROLLS )
			return(false);
	  
	  	return(true);
	  
	}//end IsHuman

	//================================================================
	//  Method: IsHuman, IsComputer, IsEach
	//----------------------------------------------------------------
	public boolean IsComputer()
	{ 
		if ( Get() != COMPUTER_PROVIDES_ROLLS )
			return(false);  
	  
	  	return(true);
	  
	}//end IsComputer

	//================================================================
	//  Method: IsHuman, IsComputer, IsEach
	//----------------------------------------------------------------
	public boolean IsEach()
	{ 
		if ( Get() != EACH_PLAYER_PROVIDES_OWN_ROLLS )
			return(false);  
	  
	  	return(true);
	  
	}//end IsEach

	//================================================================
	//  Method: Set
	//----------------------------------------------------------------
	public int Set(int nOptions)
	{
		// Values outside 0-2 are ignored and the current option is kept.
		if( nOptions >= HUMAN_PROVIDES_ROLLS && nOptions <= EACH_PLAYER_PROVIDES_OWN_ROLLS )
			this.nOptions = nOptions;
			
		// Returns the value now in effect, so a caller can tell whether the change was taken.
		return(Get());
		
	}//end Set
	
	//================================================================
	//  Method: Get
	//----------------------------------------------------------------
	public int Get()
	{ 
		return(nOptions);
	  
	}//end Get
	
}//end Class CDiceRollOptions
