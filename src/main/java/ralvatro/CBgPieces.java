/*
 * Holds one int code naming a side, light or dark, or a game state, and derives board geometry
 * from it. Light plays bars 0 to 23 with step +1 and dark 23 to 0 with step -1; home bars are 25
 * and 27, capture bars 28 and 29, and quadrants are six-bar runs in the side's direction. Any code
 * but light is treated as dark by the step and bar methods, while GetHomeBar and GetCaptureBar
 * return -1 for codes other than light and dark.
 */
package ralvatro;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CBgPieces 
{
  /**
   * UNOCCUPIED equals ROLL_TO_START and INVALID_BGPIECE equals RESUME_GAME, so the Is methods
   * cannot tell these pairs apart.
   */
  public static final int LIGHT_PIECES          = 0;
  public static final int DARK_PIECES           = 1;
  public static final int ROLL_TO_START         = 2;
  public static final int RESUME_GAME           = 3;
  public static final int UNOCCUPIED            = 2;
  public static final int INVALID_BGPIECE       = 3;
  
  private int nPieces                           =	0;

  public CBgPieces(){}
  public CBgPieces(int n)
  {
    Set(n);
  }
    
  public void SetLight()        {nPieces = LIGHT_PIECES;}
  public void SetDark()         {nPieces = DARK_PIECES;}
  public void SetRollToStart()  {nPieces = ROLL_TO_START;}
  public void SetResumeGame()   {nPieces = RESUME_GAME;}
  public void SetUnoccupied()   {nPieces = UNOCCUPIED;}

  public boolean IsLight() {if (Get() != LIGHT_PIECES) return false; else return true;}
  public boolean IsDark() {if (Get() != DARK_PIECES) return false; else return true;}
  public boolean IsRollToStart() {if (Get() != ROLL_TO_START) return false; else return true;}
  public boolean IsResumeGame() {if (Get() != RESUME_GAME) return false; else return true;}
  public boolean IsUnoccupied() {if (Get() != UNOCCUPIED) return false; else return true;}
  
  /**
   * Codes 0 to 3 are accepted; any other leaves the current code, which is returned.
   */
  public int Set(int n){
  	if (ValidPiece(n))
  		nPieces = n;
    return Get();
  }
  
  public int Get(){
  	return nPieces;
  }
  
  /**
   * Light and dark swap; other codes give INVALID_BGPIECE, which Set accepts.
   */
  public CBgPieces GetOpposingPlayer()
  {
    return new CBgPieces(GetOpposingPlayer(Get()));
  }
  
  public short GetIncrement(){return GetIncrement(Get());}
  public static short GetIncrement(int pieces)
  {
    if (pieces == LIGHT_PIECES)
      return (short)1;
    else
      return (short)-1;
  }
  
  public int GetFirstBar() // source bar that pieces start from
  {
    if (IsLight())
      return 0;
    else
      return 23;
  }
  
  public int GetLastBar() // last source bar
  {
    if (IsLight())
      return 23;
    else
      return 0;
  }
  
  public int GetHomeBar() {return GetHomeCaptureBar(25, 27);}
  public int GetCaptureBar() {return GetHomeCaptureBar(28, 29);}
  private int GetHomeCaptureBar(int iLight, int iDark)
  {
    int iRetVal = -1;
    
    if (IsLight())
      iRetVal = iLight;
    else if (IsDark())
      iRetVal = iDark;

    return iRetVal;
  }
  
  public int GetHomeStart()
  {
    if (IsLight())
      return 18;
    else
      return 5;
  }

  /**
   * E.g. dark from 5 tests 5 down to 0, stopping at -1.
   */
  public boolean BarInQuadrant(int iBarUsed, int iStartQuadrant)
  {
    boolean bRetVal = false; 
    int iLoop = iStartQuadrant;
    short sIncrement = GetIncrement();
    int iEnd = iLoop + (6 * sIncrement);
  
    while (iLoop != iEnd && bRetVal == false)
    {
      bRetVal = (iLoop == iBarUsed);
      iLoop += sIncrement;
    }
    
    return bRetVal;
  }

  public boolean BarInHomeQuadrant(int iBarUsed)
  {
    return BarInQuadrant(iBarUsed, GetHomeStart());
  }
  
  public boolean BarInThirdQuadrant(int iBarUsed)
  {
    // Starts six bars before home: 12 for light, 11 for dark.
    return BarInQuadrant(iBarUsed, GetHomeStart() - (6 * GetIncrement())); 
  }
    
	public boolean equals(Object o)
  {
    if (o != null && o instanceof CBgPieces && equals(((CBgPieces)o).Get()))
      return  true;
    else
      return false;
	}
  
  public boolean equals(int pieces)
  {
    if (Get() != pieces)
      return false;
    else
      return true;
  }
  
  /**
   * Returns false instead of throwing when the stream fails.
   */
  public boolean Write(DataOutputStream dos)
  {
    boolean bRetVal = false;
    
    try
    {
	    dos.writeInt(nPieces);
	    bRetVal = true;
    }
    catch (IOException ioe)
    {
    }
    
    return bRetVal;
  }
 
  /**
   * Assigns the int directly, without Set's range check.
   */
  public boolean Read(DataInputStream dis)
  {
  	boolean bRetVal = false;
  	
    try
    {
	    nPieces = dis.readInt();
	    bRetVal = true;
    }
    catch (IOException ioe)
    {
    }
    
    return bRetVal;
  }
  
  // Static methods

  public static boolean ValidPiece(int nPieces)
  {
    if (nPieces < LIGHT_PIECES || nPieces > INVALID_BGPIECE)
       return false;
     else
       return true;
  }

  public static int GetOpposingPlayer(int nPieces)
  {
    if (nPieces == LIGHT_PIECES)
      return DARK_PIECES;
    else if (nPieces == DARK_PIECES)
      return LIGHT_PIECES;
    else
      return INVALID_BGPIECE;
  }
  
  /**
   * Clamped one past the board with the usual steps: light 20 plus 6 steps gives 26, clamped to
   * 24; dark stops at -1.
   */
  public int GetBlockedRangeLast(int iStart, short sPiecesIncrement, int iNumBlocked)
  {
    int iLastBar = iStart + (iNumBlocked * sPiecesIncrement);
    if (IsLight() && iLastBar > (23 + sPiecesIncrement))
      iLastBar = 23 + sPiecesIncrement;
    else if (IsDark() && iLastBar < sPiecesIncrement)
      iLastBar = sPiecesIncrement;
    
    return iLastBar;
  }
  
  /**
   * Light gives 24 - iHome (1 gives 23, 6 gives 18); dark gives iHome - 1 (1 gives 0, 6 gives 5).
   */
  public int SourceBarFromHome(int iHome)
  {
    short sIncrement = GetIncrement();
    return GetLastBar() - sIncrement * iHome + sIncrement; 
  }
  
}
