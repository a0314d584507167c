package ralvatro;

public class CExperienceLevel
{
	// The various experience levels...
	public final static int NOVICE_LEVEL = 0;
	public final static int INTERMEDIATE_LEVEL = 1;
	public final static int EXPERT_LEVEL = 2;
	
	/**
	 * Expert is the default level.
	 */
	private int nExper = EXPERT_LEVEL;
		

	//================================================================
	//  Method: Constructor
	//----------------------------------------------------------------
	public CExperienceLevel()
	{ 
		super(); 
	  
	}//end Constructor
	
	//================================================================
	//  Method: Constructor
	//----------------------------------------------------------------
	public CExperienceLevel(int nExper)
	{ 
		Set(nExper);
	  
	}//end Constructor
	
	//================================================================
	//  Method: SetNovice, SetIntermediate, SetExpert
	//----------------------------------------------------------------
	public void SetNovice()
	{ 
		nExper = NOVICE_LEVEL;
	
	}//end SetNovice
	
	//================================================================
	//  Method: SetNovice, SetIntermediate, SetExpert
	//----------------------------------------------------------------
	public void SetIntermediate()
	{ 
		nExper = INTERMEDIATE_LEVEL;
	
	}//end SetIntermediate
	
	//================================================================
	//  Method: SetNovice, SetIntermediate, SetExpert
	//----------------------------------------------------------------
	public void SetExpert()
	{ 
		nExper = EXPERT_LEVEL;
	
	}//end SetExpert

	//================================================================
	//  Method: IsNovice, IsIntermediate, IsExpert
	//----------------------------------------------------------------
	public boolean IsNovice()
	{ 
		if ( Get() != NOVICE_LEVEL )
			return(false);
	  
	  	return(true);
	  
	}//end IsNovice

	//================================================================
	//  Method: IsNovice, IsIntermediate, IsExpert
	//----------------------------------------------------------------
	public boolean IsIntermediate()
	{ 
		if ( Get() != INTERMEDIATE_LEVEL )
			return(false);  
	  
	  	return(true);
	  
	}//end IsIntermediate

	//================================================================
	//  Method: IsNovice, IsIntermediate, IsExpert
	//----------------------------------------------------------------
	public boolean IsExpert()
	{ 
		if ( Get() != EXPERT_LEVEL )
			return(false);  
	  
	  	return(true);
	  
	}//end IsExpert

	//================================================================
	//  Method: Set
	//----------------------------------------------------------------
	public int Set(int nExper)
	{
		// Values outside 0-2 leave the level unchanged.
		if( nExper >= NOVICE_LEVEL && nExper <= EXPERT_LEVEL )
			this.nExper = nExper;
			
		// Returns the value now in effect, so a caller can tell whether the change was taken.
		return(Get());
		
	}//end Set
	
	//================================================================
	//  Method: Get
	//----------------------------------------------------------------
	public int Get()
	{ 
		return(nExper);
	  
	}//end Get
	
}//end Class CExperienceLevel
