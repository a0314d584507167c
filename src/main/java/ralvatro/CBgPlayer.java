/*
 * Records whether a player is human or computer as an int code, 0 or 1, defaulting to human.
 */
package ralvatro;

public class CBgPlayer {
	
  public static final int HUMAN_PLAYER      =	0;     
  public static final int COMPUTER_PLAYER   =	1;	
  
  private int nPlayer                       =	0;

  public CBgPlayer(){}
  public CBgPlayer(int nPlayer)
  {
    Set(nPlayer);
  }
  
  public void SetHuman(){nPlayer = HUMAN_PLAYER;}
  public void SetComputer(){nPlayer = COMPUTER_PLAYER;}

  public boolean IsHuman(){if (Get() != HUMAN_PLAYER) return false; else return true;}    
  public boolean IsComputer(){if (Get() != COMPUTER_PLAYER) return false; else return true;}    
  
  /**
   * Values other than 0 or 1 are ignored and the current code is returned.
   */
  public int Set(int n){
  	if (n >= HUMAN_PLAYER && n <= COMPUTER_PLAYER)
  		nPlayer = n;
    return Get();
  }
  
  public int Get() {
  	return nPlayer; 
  }

}
