/*
 * Draws a backgammon board on an AWT canvas and runs a game on it as a state machine kept in
 * nGameState. On the first setBounds it builds 30 bar slots (triangles 0-23, home/base 24-27,
 * capture 28-29), 30 piece windows and a dice window, and each full paint lays the bars out again
 * from the current size. Keys and double clicks reach the dice window through KeyPressed, and the
 * dice window reports back through DiceRolled, which picks the next step from the state. Dragged
 * pieces are checked by CBoard.MovePiece against movesPerTurn and pushed onto listMoves so moves
 * and turns can be undone. In network games, rolls and moves travel to and from the opponent as
 * string arrays through the client frame, and a blocking poll on irNetDie resolves the start roll.
 */
import jaldelin.CGraphics;
import jaldelin.CMisc;

import ralvatro.CAdviceExplain;
import ralvatro.CBgConsts;
import ralvatro.CBgMove;
import ralvatro.CBgPieces;
import ralvatro.CBgPlayer;
import ralvatro.CBoard;
import ralvatro.CDice;
import ralvatro.CDiceRollOptions;
import ralvatro.CMovesPerTurn;
import ralvatro.CPlayerMove;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import ralsania.CIntReference;
import ralsania.CList;
import ralsania.CShortReference;
import ralsania.CString;

/**
 * The canvas registers itself for its own key and mouse events in InitializeStuff, so input
 * handling and painting work on the same fields declared below.
 */
public class CBgBoard
extends Canvas
implements Runnable, KeyListener, MouseListener, MouseMotionListener
{
// attributes
  private	CBgjavaFrame		cbgf;
  /**
   * Options object handed in by the frame; it is copied into bgOpts only by AllocateBoards and by
   * SetProperState after OptionsChanged, so edits take effect at those points.
   */
  private	CBgOptions			bgOptsCurr;
  /**
   * Working copy of the options that every game decision reads.
   */
  private CBgOptions			bgOpts;
  /**
   * Geometry fields from here down to nLight are recomputed by SetDimensionVars on each setBounds.
   */
  private	int					nWidth, nHeight, nBottom;
  private	int					nTriangleWidth, nTriangleHeight;
  private	int					nPieceHeight;
  private	int					nBorder1Start, nBorder1End, nBorder2Start, nBorder2End;
  private	int					nDiceHeight;
  private	int					nBorder3Start, nBorder3End;
  private	int					nLight, nDark;
  /**
   * Next free index in pieceWin while InitializePieceWindows hands out windows bar by bar.
   */
  private	int					nPieces;
  /**
   * Holds one of the *_STATE constants; LoadStringResource uses nGameState-ROLL_TO_START_STATE as
   * an index into strStatus.
   */
  private	int					nGameState;
  /**
   * Set by the constructor so that the first setBounds builds the windows instead of moving them.
   */
  private	boolean				bStart = false;
  private	boolean				bAceyDeucy = false;
  private	boolean				bInitialized = false;
  /**
   * Board-editing mode: any enabled piece may be dragged, moves bypass movesPerTurn, and the dice
   * window is disabled.
   */
  private	boolean				bForce = false;
  /**
   * Set by OptionsChanged and cleared by SetProperState once the new options have been applied.
   */
  private	boolean				bOptsChanged = false;
  /**
   * True while a roll is triggered from code, so PostDiceRoll does not start a nested automatic
   * roll.
   */
  private	boolean				bAuto = false;
  /**
   * Stack of CLastMove records for the current turn; undo pops it, and SendMoveToOpponent reads it
   * by index.
   */
  private	CList				listMoves;
  private	String				strResource;
  private	CDiceWindow			diceWin;
  private	CBar[]				cbar;
  private	CPieceWindow[]		pieceWin;
  /**
   * Piece under the mouse during a drag; update paints only this piece while it is non-null.
   */
  private	CPieceWindow		pieceMoving;
  /**
   * boardSave is the snapshot taken by FlushMoveList at the end of each turn, and it is what Write
   * stores.
   */
  private	CBoard				board, boardSave;
  /**
   * Index of the piece being handled; DoMoves, UndoLastMove and the drop code also set it, not
   * only a mouse drag.
   */
  private	int					nPieceMoving = -1;
  /**
   * Zero for a local game; in a network game a positive value makes light the local side and a
   * negative value makes dark the local side (see IsLocalPlayer).
   */
  private int					nAsker;
  /**
   * Colour whose turn it is; ChangeTurn flips it after each turn.
   */
  private	CBgPieces			bgpTurn;
  /**
   * These three flags are one-shot requests set just before repaint and consumed by update.
   */
  private	boolean				bPaintingDice = false;
  private	boolean				bPaintingPieces = false;
  private	boolean				bPaintingPiece = false;
  /**
   * Set by setBounds and cleared at the end of paint, so the first paint after a resize draws
   * straight to the screen.
   */
  private	boolean				bReshaping = false;
  /**
   * Set when the user interrupts autoplay; the next PostDiceRoll clears it and refreshes the
   * status instead of rolling.
   */
  private	boolean				bInProgress = false;
  private CMovesPerTurn			movesPerTurn;
  /**
   * diceRoll holds the roll of the current turn, copied from movesPerTurn; diceThis is scratch
   * space for start rolls and opponent rolls.
   */
  private CDice					diceRoll;
  private CDice					diceThis = new CDice();
  /**
   * Number of moves the current roll allows, taken from playerMove; it is also the move count sent
   * to the opponent.
   */
  private short					nMovesMade;
  private CAdviceExplain		ae;
  private CBgClientFrame		bcf;
  /**
   * Opponent's start-roll die, written by the network callback and polled from another thread,
   * hence SyncSet/SyncGet; 0 means not received yet.
   */
  private CIntReference			irNetDie = new CIntReference();
  private CIntReference			irTemp = new CIntReference();
  private CShortReference		srTemp = new CShortReference();
  private CWaitCursor			waitCursor;
  /**
   * Message buffer: a roll uses slots 0 and 1; a move list uses source/destination pairs at 2i and
   * 2i+1, then the capture count, with the move count in the last slot (13).
   */
  private String[]				strParams = new String[ 14 ];
  private	CPlayerMove			playerMove = new CPlayerMove();

// other constants
  private	int					NUM_POINTS = 3;
  /**
   * Shared scratch rectangle that many methods overwrite, so it holds a valid value only right
   * after the call that filled it.
   */
  private	Rectangle			rectTemp = new Rectangle();
  private	int[]					nxpt = new int[NUM_POINTS];
  private int[]					nypt = new int[NUM_POINTS];

// constants
  private	final static int	LINE_WIDTH = 4;
  /**
   * 14 columns across the width: the left box column, six triangles, the dice column and six more
   * triangles.
   */
  private	final static short	NUM_COLUMNS = 14;
  /**
   * Each triangle's height is split into four piece slots.
   */
  private	final static short	PIECES_PER_BAR = 4;
  private	final static short	NUM_VERTICAL_BARS = 5;
  /**
   * The inner height is counted in nine units, and each triangle takes four of them.
   */
  private	final static int	PIECES_PER_SIDE = 9;
  private	final static short	BARS_PER_ROW =
      NUM_COLUMNS;
  private	final static short	PIECES_PER_COLOR = 15;
  private final static int		NUM_PIECEWINS = PIECES_PER_COLOR*2;
  private	final static Color	BORDER_COLOR = Color.black;
  private	final static Color	LIGHT_TRIANGLE_COLOR = new Color( 255, 255, 128 );
  private	final static Color	DARK_TRIANGLE_COLOR = new Color( 255, 128, 128 );
  private	final static Color	LIGHT_PIECE_COLOR = Color.yellow;
  private	final static Color	DARK_PIECE_COLOR = Color.red;
  /**
   * '\n' equals KeyEvent.VK_ENTER, so this matches the Enter key code.
   */
  private final static int		ROLL_DICE_KEY =	'\n';
// strings
  private	final static String strLight = "light pieces";
  private	final static String strDark = "dark pieces";

// "state" equates
//		the order of the constants is referenced to in LoadStringResource()
  private	final static int	ROLL_TO_START_STATE = 100;
  private	final static int	ROLL_TO_START_STATE_1_C = 101;
  private	final static int	ROLL_TO_START_STATE_1_H = 102;
  private	final static int	ROLL_TO_START_STATE_2_C = 103;
  private	final static int	ROLL_TO_START_STATE_2_H = 104;
  private final static int		ACCEPT_OR_ROLL_STATE = 105;
  private final static int		ROLL_FOR_TURN_STATE_C = 106;
  private final static int		ROLL_FOR_TURN_STATE_1_H = 107;
  private final static int		ROLL_FOR_TURN_STATE_2_H = 108;
  private final static int		HUMAN_MOVING_STATE = 109;
  private final static int		COMPUTER_MOVING_STATE = 110;
  private final static int		GAME_IS_OVER_STATE = 111;
  private final static int		ATTEMPTING_CONNECTION_STATE = 112;
  private final static int		WAITING_FOR_OPPONENT_STATE = 113;
  private final static int		UNABLE_TO_CONNECT = 114;
  private final static int		NET_ROLL_TO_START_STATE = 115;
  private final static int		WAIT_NET_ROLL_TO_START_STATE = 116;
  private final static int		NET_WAITING_FOR_OPPONENT_TO_MOVE = 117;
  private final static int		NET_WAITING_FOR_OPPONENT_TO_ROLL = 118;

  /**
   * Entries 5 to 8 end in "for " and entry 9 in "You have "; LoadStringResource appends the piece
   * colour or the move count to them.
   */
  private static final String[] strStatus = 
{ "Double click dice or press <ENTER> to see who goes first",						// [0]
  "Double click dice or press <ENTER> for light pieces",							// [1]
  "Enter a die value (1 - 6) for light pieces",										// [2]
  "Double click dice or press <ENTER> for dark pieces",								// [3]
  "Enter a die value (1 - 6) for dark pieces",										// [4]
  "Move with this roll or roll again for ",											// [5]
  "Double click dice or press <ENTER> to roll for ",								// [6]
  "Enter first die value (1 - 6) for ",												// [7]
  "Enter second die value (1 - 6) for ",											// [8]
  "You have ",																		// [9]
  "I am making my move",															// [10]
  "The game is over",																// [11]
  "Attempting to connect to the network backgammon server",					 		// [12]
  "Waiting for an opponent",														// [13]
  "Unable to connect to the network backgammon server",								// [14]
  "Double click dice or press <ENTER> to roll a die see who goes first",			// [15]
  "Determining who goes first",														// [16]
  "Waiting for opponent to move",													// [17]
  "Waiting for opponent to roll the dice"											// [18]
};

public	static Color GetLightPieceColor() { return( LIGHT_PIECE_COLOR ); }
public	static Color GetDarkPieceColor() { return( DARK_PIECE_COLOR ); }

/**
 * Only stores references; the real setup waits for the first setBounds, because sizes are unknown
 * until then.
 */
public CBgBoard(
		CBgjavaFrame		cbgfb,
		CBgOptions			bgOptsCurrb	)
{
	super();
	cbgf = cbgfb;
	waitCursor = new CWaitCursor( cbgf );
	bgOptsCurr = bgOptsCurrb;
	bStart = true;
}
/**
 * AWT layout calls this on every resize; bReshaping makes the next paint skip the offscreen image
 * and draw straight to the screen.
 */
public void setBounds(
	int		x,
	int		y,
	int		width,
	int		height	)
{
	bReshaping = true;
	super.setBounds( x, y, width, height );
	SetDimensions();
}
public void SetDimensions()
{
	SetDimensionVars( getSize().width, getSize().height );
	HandleWindows();
}
/**
 * Worked example for a 600 by 400 canvas: triangle width (601-25)/14 = 41; borders start at 45,
 * 296 and 342; triangle height (400-1-4)/9*4 = 43*4 = 172; piece height 43; dice height 86.
 */
private void SetDimensionVars(
	int		nWidtha,
	int		nHeighta	)
{
	nWidth = nWidtha;
	nHeight = nHeighta;
	nTriangleWidth = ( nWidth+1 - NUM_VERTICAL_BARS*(LINE_WIDTH+1) ) / NUM_COLUMNS;
	nBottom = nHeight;
	nBorder1Start = LINE_WIDTH+nTriangleWidth;
	nBorder1End = nBorder1Start+LINE_WIDTH;
	nBorder2Start = nBorder1End+1+6*nTriangleWidth;
	nBorder2End = nBorder2Start+LINE_WIDTH;
	nBorder3Start = nBorder2End+1+nTriangleWidth;
	nBorder3End = nBorder3Start+LINE_WIDTH;
	// Dividing before multiplying rounds the triangle height down to a multiple of four, so
	// nPieceHeight divides it exactly.
	nTriangleHeight = (nBottom-1-LINE_WIDTH)/PIECES_PER_SIDE*PIECES_PER_BAR;
	nPieceHeight = nTriangleHeight/PIECES_PER_BAR;
	nDiceHeight = nPieceHeight+nPieceHeight;
}
/**
 * The first call after construction builds everything; later calls only move the dice window,
 * because bars are laid out again during paint.
 */
private void HandleWindows()
{
	if( bStart )
	{
		InitializeStuff();
		return;
	}
	MoveWindows();
}
/**
 * Adds the canvas to the frame's centre. bInitialized and the listeners are set only when the dice
 * window, bars and pieces were all created, and paint draws nothing until then.
 */
private void InitializeStuff()
{
	bStart = false;
	cbgf.add( "Center", this );
	if( InitializeDiceWindow() &&
		InitializeCBars() &&
		InitializePieces()		)
	{
		setBackground( Color.white );
		ResetMoveList();
		bgOpts = new CBgOptions( cbgf );
		strResource = new String();
		bgpTurn = new CBgPieces();
		movesPerTurn = new CMovesPerTurn();
		diceRoll = new CDice();
		ae = new CAdviceExplain();
		bInitialized = ( listMoves != null &&
						 bgOpts != null &&
						 strResource != null &&
						 bgpTurn != null &&
						 movesPerTurn != null &&
						 diceRoll != null &&
						 ae != null			);
		addKeyListener( this );
		addMouseListener( this );
		addMouseMotionListener( this );
	}
}
private void ResetMoveList()
{
	listMoves = new CList();
}
private boolean InitializeDiceWindow()
{
	Rectangle	rect;

	if( ( rect = GetDiceWindowDimensions() ) != null )
		diceWin = new CDiceWindow( rect, this );
	if( diceWin == null )
		return( false );
	return( true );
}
/**
 * The dice sit in the middle column right after border 2, centred vertically: with the numbers
 * above, x = 301 and y = 4+(395-86)/2 = 158.
 */
private Rectangle GetDiceWindowDimensions()
{
	return( new Rectangle( nBorder2End+1, LINE_WIDTH+(nBottom-1-LINE_WIDTH-nDiceHeight)/2,
		nTriangleWidth, nDiceHeight	)	);
}
/**
 * Bars 0-23 are the triangles, 24-27 the home/base windows and 28-29 the capture windows, as
 * PaintTriangles and InitBaseHomeCaptureBars lay them out.
 */
private boolean InitializeCBars()
{
	if( ( cbar = new CBar[ PIECES_PER_COLOR*2 ] ) != null )
		for( int i = 0; i < PIECES_PER_COLOR*2; i++ )
			if( ( cbar[i] = new CBar() ) == null )
				break;
	if( cbar == null || cbar[PIECES_PER_COLOR*2-1] == null )
		return( false );
	return( true );
}
/**
 * One window per checker, 15 of each colour; InitializePieceWindows later assigns each to a bar
 * and slot.
 */
private boolean InitializePieces()
{
	if( ( pieceWin = new CPieceWindow[ PIECES_PER_COLOR*2 ] ) != null )
		for( int i = 0; i < PIECES_PER_COLOR*2; i++ )
			if( ( pieceWin[i] = new CPieceWindow( this ) ) == null )
				break;
	if( pieceWin == null || pieceWin[PIECES_PER_COLOR*2-1] == null )
		return( false );
	return( true );
}
private void MoveWindows()
{
	if( bInitialized )
	{
		diceWin.move( GetDiceWindowDimensions() );
	}
}
/**
 * These requests paint part of the canvas: the flag tells update what to draw, and update clears
 * it.
 */
public void PaintDice()
{
	bPaintingDice = true;
	ThreadPaint();
}
public void PaintPieces()
{
	bPaintingPieces = true;
	ThreadPaint();
}
public void PaintPiece()
{
	bPaintingPiece = true;
	ThreadPaint();
}
private void ThreadPaint()
{
	repaint();
}
public void run()
{
}
public void repaint()
{
	CMisc.Repaint( this );
}
/**
 * Checks in priority order: a dice-only request, then a single dragged piece, then a full paint
 * when nothing is being dragged. During a resize super.update clears the canvas before painting.
 */
public void update(
	Graphics		g	)
{
	if( bPaintingDice )
	{
		diceWin.Paint( g );
		bPaintingDice = false;
		return;
	}
	if( bPaintingPiece )
	{
		PaintPiece( g );
		return;
	}
	if( pieceMoving == null )
	{
		if( bReshaping )
		{
			super.update(g);
			return;
		}
		paint( g );
	}
}
/**
 * Paints the dragged piece; once its left button is up, the drag ends and the whole board is
 * repainted.
 */
private void PaintPiece(
	Graphics		g	)
{
	pieceWin[ nPieceMoving ].Paint( g );
	bPaintingPiece = false;
	if( !pieceWin[ nPieceMoving ].IsLeftButtonDown() )
	{
		pieceMoving = null;
		paint( g );
	}
}
/**
 * Draws into an offscreen image when one can be made and then blits it; if the image or its
 * graphics is unavailable, gg stays g and drawing goes straight to the screen. The empty if body
 * is there only for its assignments.
 */
public void paint(
	Graphics		g	)
{
	if( bInitialized )
	{
		Image		im = null;
		Graphics	gg = g;

		if( !bReshaping &&
			getSize().width > 0 && getSize().height > 0 &&
			( im = createImage( getSize().width, getSize().height ) ) != null &&
			( gg = im.getGraphics() ) != null										)
			;
		diceWin.Paint( gg );
		Paint( gg );
		if( !bReshaping )
			if( im != null )
				g.drawImage( im, 0, 0, null );
		if( gg != g )
			gg.dispose();
	}
	// Cleared here, so only the first paint after setBounds skips double buffering.
	bReshaping = false;
}
private void Paint(
	Graphics		g	)
{
	PaintBorders( g );
	PaintBoard( g );
}
/**
 * Treats both corners as inclusive, so a line from 0 to 4 is 5 pixels wide.
 */
private static void PaintBorderLine(
	Graphics		g,
	int				nLeft,
	int				nTop,
	int				nRight,
	int				nBottom	)
{
	g.fillRect( nLeft, nTop, nRight-nLeft+1, nBottom-nTop+1	);
}
private void PaintBorders(
	Graphics		g	)
{
	g.setColor( BORDER_COLOR );
	PaintBorderLine( g, 0, 0, nWidth, LINE_WIDTH );
	PaintBorderLine( g, nWidth-LINE_WIDTH, 0, nWidth, nHeight );
	PaintBorderLine( g, 0, nHeight-LINE_WIDTH, nWidth, nHeight );
	PaintBorderLine( g, 0, 0, LINE_WIDTH, nHeight );
}
/**
 * The order matters: triangles and windows call cbar Init to lay out the bars, and PaintThePieces
 * then reads those rectangles, drawing the pieces on top.
 */
private void PaintBoard(
	Graphics		g	)
{
	PaintBoardSeparators( g );
	PaintTriangles( g );
	PaintBox( g );
	InitBaseHomeCaptureBars( g );
	PaintPieces( g, true );
}
private void PaintBoardSeparators(
	Graphics		g	)
{
	PaintBorderLine( g, nBorder1Start, 0, nBorder1End, nBottom );
	PaintBorderLine( g, nBorder2Start, 0, nBorder2End, nBottom );
	PaintBorderLine( g, nBorder3Start, 0, nBorder3End, nBottom );
}
/**
 * Bar numbers run around the board: top-left 0-5 and top-right 6-11 point down, bottom-right 17
 * down to 12 and bottom-left 23 down to 18 point up.
 */
private void PaintTriangles(
	Graphics		g	)
{
	int				nHalfTriangle = nTriangleWidth/2;

	PaintATriangle( g, nBorder1End, LINE_WIDTH, nHalfTriangle, LINE_WIDTH+nTriangleHeight, nBorder2Start,
		LIGHT_TRIANGLE_COLOR, DARK_TRIANGLE_COLOR, 0, true );
	PaintATriangle( g, nBorder3End, LINE_WIDTH, nHalfTriangle, LINE_WIDTH+nTriangleHeight, nWidth-LINE_WIDTH,
		LIGHT_TRIANGLE_COLOR, DARK_TRIANGLE_COLOR, 6, true );
	PaintATriangle( g, nBorder1End, nBottom, nHalfTriangle, nBottom-nTriangleHeight, nBorder2Start,
		LIGHT_TRIANGLE_COLOR, DARK_TRIANGLE_COLOR, 23, false );
	PaintATriangle( g, nBorder3End, nBottom, nHalfTriangle, nBottom-nTriangleHeight, nWidth-LINE_WIDTH,
		LIGHT_TRIANGLE_COLOR, DARK_TRIANGLE_COLOR, 17, false );
}
/**
 * Each triangle is two half widths wide and lays out its bar in rectTemp first. For upward
 * triangles nTop is the bottom edge and nMidLimit the apex; colours alternate with bar parity.
 */
private void PaintATriangle(
	Graphics		g,
	int				nLeft,
	int				nTop,
	int				nHalfTriangle,
	int				nMidLimit,
	int				nRightLimit,
	Color			color1,
	Color			color2,
	int				nCurrBar,
	boolean			bDown		)
{
	int				nInc = bDown ? 1 : -1;

	rectTemp.setBounds( nLeft, bDown ? nTop : nMidLimit, nHalfTriangle+nHalfTriangle, bDown ?
		nMidLimit-nTop : nTop-nMidLimit	);
	// six triangles per quarter of the board
	for( int nBar = nCurrBar, nEnd = nCurrBar+6*nInc; nBar != nEnd; nBar += nInc )
	{
		cbar[nBar].Init( rectTemp, PIECES_PER_BAR, bDown );
		nxpt[ 0 ] = nLeft;
		nypt[ 0 ] = nTop;
		nxpt[ 1 ] = nLeft += nHalfTriangle;
		nypt[ 1 ] = nMidLimit;
		// Every triangle but the last in a quarter ends one full width further on; the last one
		// stretches to nRightLimit, which takes up the pixels lost to rounding.
		nxpt[ 2 ] = ( bDown ? nBar < nEnd-nInc : nBar > nEnd-nInc ) ? ( nLeft += nHalfTriangle ) : nRightLimit;
		nypt[ 2 ] = nTop;
		CGraphics.FillPolygon( g, nxpt, nypt, NUM_POINTS, BORDER_COLOR,
			nBar%2==0 ? color1 : color2	);
		rectTemp.x = nLeft;
	}
}
private void PaintBox(
	Graphics		g	)
{
	Rectangle	rect;

	if( ( rect = GetBoxDimensions() ) != null )
	{
		g.setColor( BORDER_COLOR );
		g.fillRect( rect.x, rect.y, rect.width, rect.height );
	}
}
/**
 * Same height and y as the dice window, moved into the leftmost column at x = LINE_WIDTH+1.
 */
private Rectangle GetBoxDimensions()
{
	Rectangle	rect;

	if( ( rect = GetDiceWindowDimensions() ) != null )
		rect.x = LINE_WIDTH+1;
	return( rect );
}
/**
 * Bars 24/27 sit above the box and 25/26 below it; bAceyDeucy decides whether bars 24 and 26 are
 * drawn. The capture bars 28 (light) and 29 (dark) sit above and below the dice.
 */
private void InitBaseHomeCaptureBars(
	Graphics		g	)
{
	DoHomeBasePair( g, false, bAceyDeucy, true, 24, 27 );
	DoHomeBasePair( g, true, true, bAceyDeucy, 25, 26 );
	// light
	DoCaptureWindow( g, false, LIGHT_TRIANGLE_COLOR,
		28 );
	// dark
	DoCaptureWindow( g, true, DARK_TRIANGLE_COLOR,
		29 );
}
/**
 * The bar is laid out as a single slot, and the rectangle is filled only when Init succeeds.
 */
private static void OutlineAndFillRect(
	CBar			cbar,
	Graphics		g,
	Rectangle		rect,
	Color			color		)
{
	if( cbar.Init( rect, (short)1, true ) )
		CGraphics.FillRect( g, rect, BORDER_COLOR, color );
}
/**
 * Spaces nHowMany piece-high windows evenly in the gap between the top border and rect.y (mirrored
 * below the dice when bBottom). Example: two windows, rect.y 158, piece height 43, gives spacing
 * (158-4-86)/3 = 22, so the top window is at y 26 and the bottom one at 158+86+22 = 266. The
 * spacing is returned so the caller can place a second window.
 */
private static int DoWindow(
	Graphics		g,
	Rectangle		rect,
	short			nHowMany,
	int				nWidth,
	CBar			cbar,
	Color			color,
	boolean			bBottom,
	boolean			bFill,
	int				nPieceHeight,
	int				nDiceHeight			)
{
	int				nBorderSpace = 0;

	if( rect != null )
	{
		nBorderSpace = (rect.y-LINE_WIDTH-nHowMany*nPieceHeight)/(nHowMany+1);
		rect.setBounds( rect.x, bBottom ? rect.y+nDiceHeight+nBorderSpace : LINE_WIDTH+nBorderSpace, nWidth-1,
			nPieceHeight );
		if( bFill )
			OutlineAndFillRect( cbar, g, rect, color );
	}
	return( nBorderSpace );
}
private void DoHomeBasePair(
	Graphics		g,
	boolean			bBottom,
	boolean			bFill0,
	boolean			bFill1,
	int				nBarEntered,
	int				nBarEnd		)
{
	Rectangle		rect;
	int				nBorderSpace;

	if( ( rect = GetBoxDimensions() ) != null )
	{
		// The first window's y comes from DoWindow; the second one sits one piece height plus one
		// spacing below it.
		nBorderSpace = DoWindow( g, rect, (short)2, nTriangleWidth-1,
			cbar[ nBarEntered ], LIGHT_TRIANGLE_COLOR,
			bBottom, bFill0, nPieceHeight, nDiceHeight	);
		rect.y += nPieceHeight+nBorderSpace;
		if( bFill1 )
			OutlineAndFillRect( cbar[ nBarEnd ], g, rect, DARK_TRIANGLE_COLOR );
	}
}
private void DoCaptureWindow(
	Graphics		g,
	boolean			bBottom,
	Color			color,
	int				nBarEnd			)
{
	DoWindow( g, GetDiceWindowDimensions(), (short)1, nTriangleWidth, cbar[ nBarEnd ],
		color, bBottom, true, nPieceHeight, nDiceHeight	);
}
/**
 * A pending PaintPieces request means MoveAndPaint has already placed the windows, so this pass
 * paints them without moving them again.
 */
private	void PaintPieces(
	Graphics		g,
	boolean			bMove		)
{
	if( bPaintingPieces )
	{
		bPaintingPieces = false;
		bMove = false;
	}
	PaintThePieces( g, bMove );
}
/**
 * Reads each piece's slot rectangle from its bar and refreshes its count; every piece except the
 * one being dragged is moved to its slot before painting.
 */
private	boolean PaintThePieces(
	Graphics		g,
	boolean			bMove		)
{
	boolean			bOK = true;
	short			nPos;
	int				nBar;

	if( board != null )
		for( int i = 0; i < PIECES_PER_COLOR*2; i++ )
		{
			nBar = pieceWin[i].GetBar();
			nPos = pieceWin[i].GetPos();
			cbar[nBar].GetRect( rectTemp, nPos );
			pieceWin[i].SetCount( cbar[ nBar ].GetCount( nPos ) );
			if( bMove && ( pieceMoving == null || nPieceMoving != i	) )
				pieceWin[i].Move( rectTemp.x, rectTemp.y,
					rectTemp.width, rectTemp.height	);
			pieceWin[i].Paint( g );
		}
	return( bOK );
}
public boolean GameIsOver()
{
	if( nGameState != GAME_IS_OVER_STATE )
		return( false );
	return( true );
}
public void ConnectingToNetwork()
{
	SetState( ATTEMPTING_CONNECTION_STATE );
}
public void WaitingForOpponent()
{
	SetState( WAITING_FOR_OPPONENT_STATE );
}
public void UnableToConnect()
{
	SetState( UNABLE_TO_CONNECT );
}
/**
 * Re-enters the current state so SetProperState can apply the options at once if the state allows
 * it; otherwise they wait for the next such state.
 */
public void OptionsChanged()
{
	bOptsChanged = true;
	SetState( nGameState );
}
/**
 * Entering edit mode (bForce0 true) is always allowed, while leaving it requires board.Validate.
 * On success the undo list is reset and board snapshotted, pieces re-enabled, and SetState(0)
 * refreshes status and focus without changing state.
 */
public boolean ChangingBoard(
	boolean			bForce0	)
{
	boolean			bRet;

	if( ( bRet = bForce0 ) != true )
		bRet = board.Validate();
	if( bRet )
	{
		bForce = bForce0;
		FlushMoveList();
		EnablePieces();
		SetState( 0 );
		HandleMenuItems();
		cbgf.SwitchCursors( bForce );
	}
	return( bRet );
}
private static boolean IsDiceFirstTurnState(
	int				nTest		)
{
	if( nTest == ACCEPT_OR_ROLL_STATE ||
		nTest == ROLL_FOR_TURN_STATE_C ||
		nTest == ROLL_FOR_TURN_STATE_1_H	)
		return( true );
	return( false );
}
private static boolean IsDiceTurnState(
	int				nTest		)
{
	if( IsDiceFirstTurnState( nTest ) ||
		nTest == ROLL_FOR_TURN_STATE_2_H )
		return( true );
	return( false );
}
/**
 * No state counts as a dice state in edit mode, which is why edit mode keeps the dice window
 * disabled.
 */
private static boolean IsDiceState(
	int				nTest,
	boolean			bForce		)
{
	if( !bForce &&
		( IsDiceTurnState( nTest ) ||
		  nTest == ROLL_TO_START_STATE ||
		  nTest == ROLL_TO_START_STATE_1_C ||
		  nTest == ROLL_TO_START_STATE_1_H ||
		  nTest == ROLL_TO_START_STATE_2_C ||
		  nTest == ROLL_TO_START_STATE_2_H ||
          nTest == NET_ROLL_TO_START_STATE ) )
		return( true );
	return( false );
}
/**
 * Enables the dice window only in dice states and only when rolls are not automatic, then takes
 * focus so Enter and digit keys reach keyPressed.
 */
private	void HandleFocusWindow()
{
	if( diceWin != null )
	{
		if( IsDiceState( nGameState, bForce ) &&
			!OnAutomatic()										)
			diceWin.Enable();
		else
			diceWin.Disable();
	}
	requestFocus();
}
private void HandleMenuItems()
{
	HandleNonStaticMenuItems( !bForce							);
	if( bForce )
		diceWin.Disable();
}
/**
 * Undo-turn and advice are offered only while a human is moving and the caller enables them.
 */
private	void HandleNonStaticMenuItems(
	boolean			bEnable		)
{
	boolean			bUndo = false;

	if( bEnable &&
		nGameState == HUMAN_MOVING_STATE   )
		bUndo = true;
	cbgf.EnableUndoLastTurn( bUndo );
	EnableAdvice( bUndo	);
}
private void EnableAdvice(
	boolean			bEnable		)
{
	cbgf.EnableAdvice( bEnable );
}
private void EnableExplain(
	boolean			bEnable		)
{
	cbgf.EnableExplain( bEnable );
}
/**
 * In a dice state this either completes an interrupted autoplay (bInProgress) by refreshing the
 * status, or rolls automatically when the computer supplies the dice; bAuto keeps the nested
 * RollTheDice from starting yet another roll here.
 */
public	void PostDiceRoll()
{
	if( IsDiceState( nGameState, false ) )
	{
		if( bInProgress && !bAuto )
		{
			bInProgress = false;
			SetState( nGameState );
			return;
		}
		if( !bAuto && bInitialized &&
			OnAutomatic()				)
		{
			bAuto = true;
			RollTheDice();
			bAuto = false;
		}
	}
}
private boolean OnAutomatic()
{
	if( AutoRolling() ||
		AutoPlaying()	)
		return( true );
	return( false );
}
/**
 * Automatic rolling needs the auto-roll option, dice not entered by a human, and a computer player
 * to move.
 */
private boolean AutoRolling()
{
	if( bgOpts.GetAutoRoll() &&
		!bgOpts.GetDiceRollOptions().IsHuman() &&
		IsComputerTurn()							)
		return( true );
	return( false );
}
/**
 * Autoplay is automatic rolling with both sides played by the computer.
 */
private boolean AutoPlaying()
{
	if( bgOpts.GetAutoRoll() &&
		bgOpts.GetLightPlayer().IsComputer() &&
		bgOpts.GetDarkPlayer().IsComputer() &&
		!bgOpts.GetDiceRollOptions().IsHuman()	)
		return( true );
	return( false );
}
private	boolean IsComputerTurn()
{
	return( PlayerFromTurn().IsComputer() );
}
private boolean IsHumanTurn()
{
	return( PlayerFromTurn().IsHuman() );
}
private	CBgPlayer PlayerFromTurn()
{
	if( bgpTurn.IsLight() )
		return( bgOpts.GetLightPlayer() );
	return( bgOpts.GetDarkPlayer() );
}
public	void SetBgClient(
	CBgClientFrame	bc	)
{
	bcf = bc;
}
/**
 * nAsker is stored first because IsNetworkGame and IsLocalPlayer read it while the start sequence
 * runs.
 */
public void StartNewGame(
	int				nAsker		)
{
	this.nAsker = nAsker;
	if( AllocateBoards( true, null ) )
	{
		SeeWhoGoesFirst();
	}
	ThreadPaint();
	HandleCustomBoard();
}
/**
 * A custom start position puts the frame into board-changing mode with the matching cursors.
 */
private	void HandleCustomBoard()
{
	boolean			bCustom;

	if( ( bCustom = bgOpts.GetStartingBoardPos().IsCustom() ) == true )
	{
		cbgf.HandleChangingBoard( bCustom );
		cbgf.SwitchCursors( bCustom );
	}
}
/**
 * Reuses the board if there is one, otherwise creates it, and copies bgOptsCurr into bgOpts so the
 * game runs with the current options.
 */
private	boolean AllocateBoards(
	boolean			bInit,
	CBoard			board0		)
{
	boolean			bRet = false;

	if( board != null )
		bRet = HandleExistingBoard( bInit, board0 );
	else
		bRet = HandleNewBoard( bInit, board0 );
	if( board != null && bRet )
		cbgf.EnableChangeBoard( true );
	bgOpts.Set( bgOptsCurr );
	return( bRet );
}
/**
 * bInit resets to the standard position; otherwise board0, if given, is copied in. Piece windows
 * are then rebuilt and the undo list flushed.
 */
private	boolean HandleExistingBoard(
	boolean			bInit,
	CBoard			board0		)
{
	if( bInit )
		board.SetStandardPosition();
	else
		if( board0 != null )
			board.Set( board0 );
	return( InitializePieceWindows( false ) );
}
/**
 * Passes true so InitializePieceWindows skips FlushMoveList, since both boards were just created.
 */
private	boolean HandleNewBoard(
	boolean			bInit,
	CBoard			board0		)
{
	boolean			bRet = false;

	if( ( board = new CBoard( bInit ) ) != null &&
		( boardSave = new CBoard( bInit ) ) != null )
	{
		if( board0 != null )
			board.Set( board0 );
		bRet = InitializePieceWindows( true );
	}
	return( bRet );
}
/**
 * Clears all 30 bars and hands out piece windows in bar order, one per piece the board reports;
 * nPieces ends at the number of windows used, and the loop stops at the first failure.
 */
private boolean InitializePieceWindows(
	boolean			bInit		)
{
	boolean				bOK= pieceWin != null &&
							cbar != null &&
							board != null;
	CBgPieces			bgpOcc = null;

	if( !bInit )
		FlushMoveList();
	nPieces = 0;
	for( int i = 0; i < PIECES_PER_COLOR*2 && bOK; i++ )
	{
		cbar[ i ].Clear();
		if( ( bgpOcc = board.GetOccupiedPieces( i ) ) != null &&
			!bgpOcc.IsUnoccupied()														)
			bOK = InitializePieceWindows( bgpOcc, i );
	}
	EnablePieces();
	return( bOK );
}
private	boolean InitializePieceWindows(
	CBgPieces		bgpOcc,
	int				nBarInit	)
{
	boolean			bOK = true;
	int				nPieceCount = board.GetNumPieces( nBarInit );

	for( int i = 0; i < nPieceCount && bOK; i++ )
	{
		SetBarPosAndAdd( nPieces, nBarInit, null );
		bOK = pieceWin[ nPieces++ ].Initialize( GetColor( bgpOcc ) );
	}
	return( bOK );
}
/**
 * AddPiece returns the slot the piece takes on the bar; a non-null rect also receives where that
 * slot is drawn (null during setup).
 */
private	void SetBarPosAndAdd(
	int				nWindow,
	int				nBarInit,
	Rectangle		rect		)
{
	SetBarPosAndAdd( pieceWin[ nWindow ], nBarInit, rect );
}
private	void SetBarPosAndAdd(
	CPieceWindow	pw,
	int				nBarInit,
	Rectangle		rect		)
{
	short			nPosInit = cbar[ nBarInit ].AddPiece( rect );

	pw.SetBarAndPos( nBarInit, nPosInit, cbar[ nBarInit ].GetCount( nPosInit ) );
}
private	static Color GetColor(
	CBgPieces		bgpOcc		)
{
	if( bgpOcc.IsLight() )
		return( LIGHT_PIECE_COLOR );
	return( DARK_PIECE_COLOR );
}
/**
 * In edit mode every piece is enabled; otherwise only pieces of the colour to move, and only while
 * that side has a human moving.
 */
private	void EnablePieces()
{
	Color			colorCurr = GetColor( bgpTurn );
	int				i;

	for( i = 0; i < PIECES_PER_COLOR*2; i++ )
		if( bForce ||
			( ThereAreMovingPieces() &&
			  pieceWin[i].GetColor().equals( colorCurr	) ) )
			pieceWin[i].Enable();
		else
			pieceWin[i].Disable();
}
/**
 * Accept-or-roll counts as moving for a human, so the first roll can be played by dragging without
 * accepting it first.
 */
private boolean ThereAreMovingPieces()
{
	if( ( nGameState == ACCEPT_OR_ROLL_STATE &&
		  GetMovingState() == HUMAN_MOVING_STATE ) ||
		nGameState == HUMAN_MOVING_STATE ||
		bForce										 )
		return( true );
	return( false );
}
private int GetMovingState()
{
	return( IsHumanTurn() ? HUMAN_MOVING_STATE : COMPUTER_MOVING_STATE );
}
/**
 * The option either asks for a start roll or names the first colour directly. The net die is reset
 * so the poll waits for a fresh value.
 */
private void SeeWhoGoesFirst()
{
	bgpTurn.Set( bgOpts.GetWhoGoesFirst().Get()	);
	SetNetDie( 0 );
	if( bgpTurn.IsRollToStart() )
	{
		SeeDiceRollingState( true );
	}
	else
	{
		SetRollForTurnState( false );
	}
	cbgf.SwitchCursors( false );
}
/**
 * bLight says whose start die comes next; the dice-source option picks entry by digit (H states),
 * a computer roll, or a choice per player.
 */
private void SeeDiceRollingState(
	boolean			bLight		)
{
	bgpTurn.Set( bLight ? CBgPieces.LIGHT_PIECES : CBgPieces.DARK_PIECES );
	switch( bgOpts.GetDiceRollOptions().Get() )
	{
		case CDiceRollOptions.HUMAN_PROVIDES_ROLLS:
			SetState( bLight ? ROLL_TO_START_STATE_1_H : ROLL_TO_START_STATE_2_H );
			break;
		case CDiceRollOptions.COMPUTER_PROVIDES_ROLLS:
			SetState( IsNetworkGame() ? NET_ROLL_TO_START_STATE : ROLL_TO_START_STATE );
			break;
		case CDiceRollOptions.EACH_PLAYER_PROVIDES_OWN_ROLLS:
			SeeDiceRollingStateForEach( bLight );
			break;
	}
}
private boolean IsNetworkGame()
{
	if( nAsker == 0 )
		return( false );
	return( true );
}
private void SeeDiceRollingStateForEach(
	boolean			bLight		)
{
	if( bLight )
		SeeDiceRollingStateForEach( ROLL_TO_START_STATE_1_H, ROLL_TO_START_STATE_1_C,
		bgOpts.GetLightPlayer()										);
	else
		SeeDiceRollingStateForEach( ROLL_TO_START_STATE_2_H, ROLL_TO_START_STATE_2_C,
		bgOpts.GetDarkPlayer()										);
}
private void SeeDiceRollingStateForEach(
	int				nHum,
	int				nComp,
	CBgPlayer		bgp			 )
{
	SetState( bgp.IsHuman() ? nHum : nComp );
}
/**
 * Passes the turn for every side that has no legal move (ChangeTurn flips bgpTurn each time), then
 * sets the roll state for the side that can move.
 */
private	void SetRollForTurnState(
	boolean			bNet			)
{
	if( bNet )
		bgpTurn.Set( bgOpts.GetWhoGoesFirst().Get()	);
	while( !board.AtLeastOneMove( bgpTurn ) )
		DoNoMovesTurn();
	SetRollForTurnState();
}
private	void DoNoMovesTurn()
{
	ChangeTurn( false );
}
/**
 * In a network game the local side rolls with computer dice and the remote side's turn waits for
 * its roll; locally a human-supplied roll starts with the first-die entry state.
 */
private	void SetRollForTurnState()
{
	int				nRollForTurnState = IsNetworkGame() ?
				( IsLocalPlayer() ? ROLL_FOR_TURN_STATE_C : NET_WAITING_FOR_OPPONENT_TO_ROLL ) :
				( IsHumanRolling() ? ROLL_FOR_TURN_STATE_1_H : ROLL_FOR_TURN_STATE_C );
	SetState( nRollForTurnState );
}
private	boolean IsHumanRolling()
{
	if( bgOpts.GetDiceRollOptions().IsHuman() ||
		( bgOpts.GetDiceRollOptions().IsEach() &&
		  IsHumanTurn() ) )
		return( true );
	return( false );
}
/**
 * Records statistics for the side that just played (with its dice and capture count after a roll),
 * flips the turn and marks the game as needing a save.
 */
private	void ChangeTurn(
	boolean			bDiceRoll	)
{
	if( bDiceRoll )
	{
		cbgf.SetStats( bgpTurn, diceRoll.GetDie1(), diceRoll.GetDie2(), movesPerTurn.GetMovesCaptured() );
	}
	else
	{
		cbgf.SetStats( bgpTurn );
	}
	bgpTurn.Set( bgpTurn.GetOpposingPlayer().Get() );
	cbgf.SetSave( true );
}
/**
 * During autoplay Enter stops it instead of rolling; CheckAutoPlaying runs only for Enter because
 * || short-circuits.
 */
public void keyPressed(
	KeyEvent		ke	)
{
	if( ke.getKeyCode() != ROLL_DICE_KEY || !CheckAutoPlaying() )
		KeyPressed( ke.getKeyCode(), true );
}
public void keyReleased(
	KeyEvent		ke	)
{
}
public void keyTyped(
	KeyEvent		ke	)
{
}
/**
 * Any press during autoplay stops it. Otherwise a double click on the enabled dice rolls them, and
 * a single click on an enabled piece starts dragging it.
 */
public void mousePressed(
	MouseEvent		me	)
{
	if( !CheckAutoPlaying() )
	{
		if( me.getClickCount() == 2 &&
			diceWin.IsEnabled() &&
			diceWin.contains( me.getX(), me.getY() )	)
		{
			RollTheDice();
			return;
		}
		if( me.getClickCount() == 1 &&
			( pieceMoving = FindPiece( me.getX(), me.getY() ) ) != null	)
			pieceMoving.mousePressed( me	);
	}
}
private boolean CheckAutoPlaying()
{
	boolean			bAutoPlaying;

	if( ( bAutoPlaying = AutoPlaying() ) )
	{
		bInProgress = true;
		cbgf.ChangeAutoroll();
	}
	return( bAutoPlaying );
}
/**
 * Returns the first enabled piece containing the point and records its index in nPieceMoving as a
 * side effect.
 */
private CPieceWindow FindPiece(
	int				nX,
	int				nY	)
{
	CPieceWindow	pw = null;

	for( int i = 0; i < PIECES_PER_COLOR*2 && pw == null; i++ )
		if( pieceWin[i].IsEnabled() &&
			pieceWin[i].contains( nX, nY )	)
		{
			nPieceMoving = i;
			pw = pieceWin[i];
		}
	return( pw );
}
/**
 * Returns 30 when pw is not among the piece windows.
 */
private int FindPieceIndex(
	CPieceWindow	pw	)
{
	int				i;

	for( i = 0; i < PIECES_PER_COLOR*2 && pieceWin[i] != pw; i++ )
		;
	return( i );
}
public void mouseReleased(
	MouseEvent		me	)
{
	if( pieceMoving != null )
	{
		pieceMoving.mouseReleased( me );
		PieceStopped( me.getX(), me.getY() );
	}
}
/**
 * After a drop that worked outside edit mode, a move made in accept-or-roll accepts the shown
 * roll, and using the last move passes the turn.
 */
private void PieceStopped(
	int				nX,
	int				nY	)
{
	if( HandlePieceTransfer( nX, nY ) && !bForce )
	{
		if( nGameState == ACCEPT_OR_ROLL_STATE )
			HandleRollForTurn( diceRoll );
		if( movesPerTurn.GetMovesRemaining() == 0 )
		{
			HandleNextPlayerTurn( true );
		}
	}
	cbgf.EnableFollowAdvice( false	);
	HandleFocusWindow();
}
/**
 * FindBar returns 30 when the drop is not on a bar. irTemp tracks the bar the piece has reached
 * and srTemp counts intermediate hops; drops further than one die are first broken into die-sized
 * hops, and the final hop goes to the target.
 */
private	boolean HandlePieceTransfer(
	int				nX,
	int				nY		)
{
	boolean			bOK = true;
	int				nBarStart = pieceWin[ nPieceMoving ].GetBar();
	int				nBarGiven = FindBar( nX, nY );
	short			nPosStart = pieceWin[ nPieceMoving ].GetPos();
	int				nGiven = movesPerTurn.GetDieValueOrig1();

	srTemp.Set( (short)0 );
	irTemp.Set( nBarStart );
	if( !bForce )
		if( !movesPerTurn.IsDoubles() )
			bOK = HandleSinglesPieceTransfer( srTemp, irTemp, nBarGiven, nGiven );
		else
			bOK = HandleDoublesPieceTransfer( srTemp, irTemp, nBarGiven, nGiven );
	bOK = HandleLastMoveOrUndo( bOK, nBarStart, nPosStart, nBarGiven, srTemp.Get() );
	return( bOK );
}
/**
 * Example: doubles of 4 and a drop 12 points away make hops of 4 and 4, leaving the last 4 for the
 * final transfer.
 */
private	boolean HandleDoublesPieceTransfer(
	CShortReference	srTemp,
	CIntReference	irTemp,
	int				nBarGiven,
	int				nGiven		)
{
	boolean			bOK = true;

	while( CBgConsts.GetDistance( irTemp.Get(), nBarGiven ) > nGiven &&
		   ( bOK = HandlePieceTransfer( srTemp, irTemp, nGiven )	)	)
		;
	return( bOK );
}
/**
 * Example: dice 3 and 5 and a drop 8 away: a hop of 3 is tried first; if the board refuses it, the
 * bar is reset and a hop of 5 is tried. Drops no further than either die need no hop.
 */
private	boolean HandleSinglesPieceTransfer(
	CShortReference	srTemp,
	CIntReference	irTemp,
	int				nBarGiven,
	int				nGiven		)
{
	int				nDist = CBgConsts.GetDistance( irTemp.Get(), nBarGiven );
	int				nGivenOrig2 = movesPerTurn.GetDieValueOrig2();
	int				nBarSaveForMoveTest = irTemp.Get();
	boolean			bOK = true;

	if( nDist > nGiven &&
		nDist > nGivenOrig2 &&
		!( bOK = HandlePieceTransfer( srTemp,
				irTemp, nGiven )				  ) )
	{
		irTemp.Set( nBarSaveForMoveTest );
		bOK = HandlePieceTransfer( srTemp,
					 irTemp, nGivenOrig2 );
	}
	return( bOK );
}
/**
 * Hops only while more than one move remains, keeping a move for the final hop; board.GetDestBar
 * gives the bar one die away, and a successful hop increments srTemp.
 */
private	boolean HandlePieceTransfer(
	CShortReference	srTemp,
	CIntReference	irTemp,
	int				nGiven		)
{
	boolean			bRet = false;

	if( movesPerTurn.GetMovesRemaining() > 1 )
		if( bRet = HandlePieceTransfer( irTemp.Set(
						board.GetDestBar( bgpTurn, irTemp.Get(), nGiven ) ) ) )
			srTemp.Add();
	return( bRet );
}
private	int FindBar(
	int				nX,
	int				nY	)
{
	int				i;

	for( i = 0; i < PIECES_PER_COLOR*2 && !cbar[i].contains( nX, nY ); i++ )
		;
	return( i );
}
/**
 * When a hop or the final move fails, each hop made is undone from the move list; with no hops the
 * piece snaps back to its start slot.
 */
private	boolean HandleLastMoveOrUndo(
	boolean			bOK,
	int				nBarStart,
	short			nPosStart,
	int				nBarGiven,
	short			nMovesSoFar			)
{
	if( bOK )
		bOK = HandlePieceTransfer( nBarGiven );
	if( !bOK )
		if( nMovesSoFar != (short)0 )
			for( ; nMovesSoFar > 0; nMovesSoFar-- )
				UndoLastMove();
		else
			RestorePosition( nBarStart, nPosStart );
	return( bOK );
}
/**
 * A drop off the board or onto the piece's own bar snaps it back; otherwise the board must accept
 * the move, and then the windows follow and the move is recorded. If playerMove.Init fails, false
 * is returned with no snap-back.
 */
private	boolean	HandlePieceTransfer(
	int				nBarGiven	)
{
	int				nBar = pieceWin[ nPieceMoving ].GetBar();
	short			nPos = pieceWin[ nPieceMoving ].GetPos();
	boolean			bRet = false;

	if( playerMove.Init( nBar, nBarGiven ) )
		if( nBarGiven >= PIECES_PER_COLOR*2 ||
			nBarGiven == nBar					||
			!TransferPiece( playerMove, nPos, pieceWin[ nPieceMoving ], bForce ) )
			RestorePosition( nBar, nPos );
		else
			bRet = AddMoveToList( pieceWin[ nPieceMoving ], playerMove, nBarGiven );
	return( bRet );
}
/**
 * Used by undo: the four-argument form is called with bForce true, so board.MovePiece gets null
 * instead of movesPerTurn.
 */
private	boolean TransferPiece(
	CPlayerMove			playerMove,
	short				nPos,
	CPieceWindow		pw			)
{
	return( TransferPiece( playerMove, nPos, pw, true ) );
}
/**
 * The board is changed first; the piece window is moved only if the board accepted the move.
 */
private boolean TransferPiece(
	CPlayerMove			playerMove,
	short				nPos,
	CPieceWindow		pw,
	boolean				bForce		)
{
	boolean				bOK;
	int					nDestBar = playerMove.GetDest();

	if( ( bOK = board.MovePiece( playerMove, bForce ? null : movesPerTurn ) ) )
	{
		TransferPiece( pw, playerMove.GetSource(), nDestBar, nPos );
		for( int i = 0; i < PIECES_PER_COLOR*2 && i != nPieceMoving; i++ )
			;
	}
	return( bOK );
}
/**
 * Frees the source slot, takes a slot on the destination bar (rectTemp receives its position),
 * moves the window and re-enters the state so the remaining-move count in the status is refreshed.
 */
private	boolean TransferPiece(
	CPieceWindow	pw,
	int				nSourceBar,
	int				nDestBar,
	short			nSourcePos	)
{
	cbar[ nSourceBar ].RemovePiece( nSourcePos );
	SetBarPosAndAdd( pw, nDestBar, rectTemp );
	MoveAndPaint( pw, rectTemp );
	SetState( nGameState );
	return( true );
}
private	void MoveAndPaint(
	CPieceWindow	pw,
	Rectangle		rect		)
{
	pw.Move( rect );
	PaintPieces();
}
/**
 * Records the piece, source and destination, plus any capture, then enables undo-last-move, and
 * undo-turn outside edit mode.
 */
private	boolean AddMoveToList(
	CPieceWindow	pw,
	CPlayerMove		playerMove,
	int				nDestBar	)
{
	CLastMove		lastMove;
	boolean			bOK = false;

	if( ( lastMove = new CLastMove( pw, playerMove.GetSource(), 1, nDestBar ) ) != null )
	{
		bOK =  HandleAddingCaptures( lastMove, playerMove );
		listMoves.Push( lastMove );
		cbgf.EnableUndoLastMove( true );
		if( !bForce )
			cbgf.EnableUndoLastTurn( true );
	}
	return( bOK );
}
/**
 * Uses capture index 0: finds an opposing piece on that bar, moves it to the opponent's capture
 * bar, counts the capture and stores it in the record so undo can bring it back.
 */
private	boolean HandleAddingCaptures(
	CLastMove		lastMove,
	CPlayerMove		player		)
{
	int				nCaptureBar;
	boolean			bOK = true;
	int				nPieceCapture;

	if( player.GetMovesCaptured() > 0 )
	{
		srTemp.Set( (short)0 );
		nCaptureBar = player.GetCaptureBar( srTemp.Get() );
		TransferPiece( pieceWin[ nPieceCapture = GetPieceOnBar( nCaptureBar, srTemp, bgpTurn.GetOpposingPlayer() ) ],
			nCaptureBar, bgpTurn.GetOpposingPlayer().GetCaptureBar(),
			srTemp.Get() );
		movesPerTurn.SetMovesCaptured( (short)( movesPerTurn.GetMovesCaptured()+1 )	);
		bOK = lastMove.InitCapturedPiece( pieceWin[ nPieceCapture ], nCaptureBar );
	}
	return( bOK );
}
/**
 * Pops one record and reverses it with forced transfers, first the mover and then any captured
 * piece, restoring nPieceMoving afterwards. It returns whether records remain, so
 * while(UndoLastMove()) empties the stack.
 */
public boolean UndoLastMove()
{
	boolean				bOK = false;
	CLastMove			lastMove = (CLastMove)listMoves.Pop();
	int					nPieceMovingSave = nPieceMoving;

	if( lastMove != null )
	{
		movesPerTurn.Decrement();
		nPieceMoving = FindPieceIndex( lastMove.GetPiece() );
		UndoLastMove( pieceWin[ nPieceMoving ], lastMove.GetSourceBar() );
		nPieceMoving = nPieceMovingSave;
		UndoLastMove( lastMove.GetCapturedPiece(), lastMove.GetCapturedSourceBar() );
		if( lastMove.GetCapturedPiece() != null )
			movesPerTurn.SetMovesCaptured( (short)( movesPerTurn.GetMovesCaptured()-1 )	);
		if( !( bOK = listMoves.Head() != null ) )
			cbgf.EnableUndoLastMove( false );
	}
	return( bOK );
}
/**
 * pw is null when the record holds no capture, and then nothing moves.
 */
private	void UndoLastMove(
	CPieceWindow	pw,
	int				nSourceBar	)
{
	int				nSourceBarGiven;
	short			nDestPos;

	if( pw != null )
	{
		nSourceBarGiven = pw.GetBar();
		nDestPos = pw.GetPos();
		playerMove.Init( nSourceBarGiven, nSourceBar );
		TransferPiece( playerMove, nDestPos, pw );
	}
}
private int GetPieceOnBar(
	int				nBarInit,
	CShortReference	srTemp		)
{
	return( GetPieceOnBar( nBarInit, srTemp, new CBgPieces( CBgPieces.UNOCCUPIED ) ) );
}
/**
 * Linear search for the first piece on nBarInit that is of the given colour or, with UNOCCUPIED,
 * of any colour; srTemp receives its slot.
 */
private int GetPieceOnBar(
	int				nBarInit,
	CShortReference	srTemp,
	CBgPieces		bgpOcc		)
{
	int				i = -1;
	int				nBarTemp;
	Color			colorCurr = GetColor( bgpOcc );

	do
	{
		i++;
		nBarTemp = pieceWin[i].GetBar();
		srTemp.Set( pieceWin[i].GetPos() );
	} while( i < PIECES_PER_COLOR*2 &&
			 !( nBarTemp == nBarInit &&
					( bgpOcc.IsUnoccupied()  ||
					  pieceWin[i].GetColor().equals( colorCurr	)	) )	)
			;
	return( i );
}
/**
 * Puts the current piece back in slot nPosInit of its bar and restores its count.
 */
private	void RestorePosition(
	int				nBarInit,
	short			nPosInit	)
{
	cbar[ nBarInit ].GetRect( rectTemp, nPosInit );
	pieceWin[ nPieceMoving ].SetCount( cbar[ nBarInit ].GetCount( nPosInit	) );
	MoveAndPaint( pieceWin[ nPieceMoving ], rectTemp );
}
public void mouseDragged(
	MouseEvent		me	)
{
	if( pieceMoving != null )
		pieceMoving.mouseDragged( me	);
}
public void mouseMoved(
	MouseEvent		me	)
{
}
public void mouseClicked(
	MouseEvent		me	)
{
}
public void mouseEntered(
	MouseEvent		me	)
{
}
public void mouseExited(
	MouseEvent		me	)
{
}
/**
 * Only a fresh roll by the local network side is sent to the opponent (IsLocalPlayer is false when
 * nAsker is 0). In accept-or-roll the roll counts as accepted.
 */
private	void HandleRollForTurn(
	CDice			dice		)
{
	boolean			bNewRoll = nGameState != ACCEPT_OR_ROLL_STATE;

	if( bNewRoll && IsLocalPlayer() )
		SendRollToOpponent( dice );
	HandleAcceptOrRoll( dice, !bNewRoll );
	HandleFocusWindow();
	if( bNewRoll )
		EnablePieces();
}
private void SendRollToOpponent(
	CDice			dice		)
{
	strParams[0] = String.valueOf( dice.GetDie1() );
	strParams[1] = String.valueOf( dice.GetDie2() );
	bcf.SendRollToOpponent( strParams );
}
private	void HandleAcceptOrRoll(
	CDice			dice		)
{
	HandleAcceptOrRoll( dice, false );
}
/**
 * An accepted roll, or one that allows at least one move, starts the moving state for the side to
 * move; otherwise the turn passes at once.
 */
private	void HandleAcceptOrRoll(
	CDice			dice,
	boolean			bAccepted		)
{
	EnableExplain( false	);
	if( bAccepted ||
		AtLeastOneMoveWithRoll( dice ) )
    {
		SetDiceRoll();
		SetState( GetMovingState() );
		HandlePlayerTurnStuff( true	);
    }
	else
		HandleNextPlayerTurn( true	);
}
/**
 * At turn start the board cannot be changed; at turn end the move list is flushed, which also
 * snapshots the board for save and undo-turn.
 */
private	void HandlePlayerTurnStuff(
	boolean			bMoving		)
{
	cbgf.EnableChangeBoard( !bMoving  );
	cbgf.SwitchCursors( bMoving );
	HandleNonStaticMenuItems( bMoving );
	EnablePieces();
	if( !bMoving )
		FlushMoveList();
}
/**
 * Accepting sends the moves (local network side, at least one move) and changes the turn;
 * rejecting undoes every move of the turn and keeps the same side. Either way the next step is
 * game over or a new roll.
 */
private	void HandleNextPlayerTurn(
	boolean			bAccept		)
{
	if( bAccept &&
		IsLocalPlayer() &&
		nMovesMade > 0		)
		SendMoveToOpponent();
	if( bAccept )
		ChangeTurn( true );
	else
		while( UndoLastMove() )
			;
	cbgf.EnableFollowAdvice( false );
	ThreadPaint();
	HandleNextPlayerTurnStuff();
}
private	void HandleNextPlayerTurnStuff()
{
	if( board.GameIsOver() )
		DoGameIsOverStuff();
	else
	{
		SetRollForTurnState( false );
		HandlePlayerTurnStuff( false );
		if( nGameState ==
			NET_WAITING_FOR_OPPONENT_TO_ROLL )
			waitCursor.SetWaitCursor();
	}
}
/**
 * Example with two moves: slots 0-3 hold the two source/destination pairs, slot 4 the capture
 * count and slot 13 the value 2.
 */
private void SendMoveToOpponent()
{
	int				i;
	CLastMove		lm;

	for( i = 0; i < nMovesMade; i++ )
	{
		lm = (CLastMove)listMoves.GetData( i );
		strParams[ i+i ] = String.valueOf( lm.GetSourceBar() );
		strParams[ i+i+1 ] = String.valueOf( lm.GetDestBar() );
	}
	strParams[ i+i ] = String.valueOf( movesPerTurn.GetMovesCaptured() );
	strParams[ strParams.length-1 ] = String.valueOf( nMovesMade );
	bcf.SendMoveToOpponent( strParams );
}
/**
 * The winner is the opposing side because ChangeTurn already flipped the turn after the winning
 * move.
 */
private void DoGameIsOverStuff()
{
	SetState( GAME_IS_OVER_STATE );
	cbgf.SetSave( false );
	cbgf.EnableSaveGameAs( false );
	cbgf.SetWinner( bgpTurn.GetOpposingPlayer().Get()	);
	cbgf.EnableUndoLastTurn( false );
	cbgf.EnableUndoLastMove( false );
	StartNewGameAuto();
}
public void UndoTurn()
{
	HandleNextPlayerTurn( false );
}
/**
 * Plays the advised moves not yet made and ends the turn; with 4 moves allowed and 1 remaining,
 * only advised move index 3 is played.
 */
public void FollowAdvice()
{
	waitCursor.SetWaitCursor();
	DoMoves( (short)( nMovesMade-movesPerTurn.GetMovesRemaining() ), nMovesMade );
	waitCursor.Restore();
	HandleNextPlayerTurn( true );
}
/**
 * Asks the board for the moves of this roll at the mover's experience level, which fills
 * movesPerTurn, playerMove and the advice. While waiting for the opponent's move, forced moves are
 * not played and nMovesMade stays 0. It returns false when no move exists or every move was forced
 * and played.
 */
private	boolean AtLeastOneMoveWithRoll(
	CDice			dice			)
{
	boolean			bRet = false;

	playerMove.Initialize();
	waitCursor.SetWaitCursor();
	nMovesMade = 0;
	if( board.AtLeastOneMoveWithRoll( bgpTurn, movesPerTurn, playerMove, dice,
		bgpTurn.IsLight() ? bgOpts.GetLightExperienceLevel() :
							bgOpts.GetDarkExperienceLevel()		)	)
	{
		ae.Set( movesPerTurn.GetAdvice() );
		cbgf.RefreshAdvice( ae, IsHumanTurn() );
		SetDiceRoll();
		bRet = true;
		if( nGameState != NET_WAITING_FOR_OPPONENT_TO_MOVE )
		{
			nMovesMade = playerMove.GetMovesMade();
			bRet = HandleMustMoves( playerMove );
			cbgf.EnableFollowAdvice( true	);
		}
	}
	waitCursor.Restore();
	return( bRet );
}
/**
 * For a computer every remaining move is played from the advice; for a human only the forced ones
 * are. It returns true when moves remain for the player, and explanation is enabled when all moves
 * were forced.
 */
private	boolean HandleMustMoves(
	CPlayerMove		playerMove		)
{
	CBgPlayer		playerTurn = PlayerFromTurn();
	short			nMovesRemaining = movesPerTurn.GetMovesRemaining();
	short			nMustMoves;
	boolean			bAllMoves;

	nMustMoves = playerTurn.IsHuman() ?
						playerMove.GetMustMoves() :
							nMovesRemaining;
	bAllMoves = nMustMoves == nMovesRemaining;
	if( nMustMoves > 0 )
	{
		DoTheMustMoves( nMustMoves );
		if( nMustMoves == nMovesRemaining	)
		EnableExplain( true );
	}
	return( !bAllMoves );
}
private	void DoTheMustMoves(
	short			nHowMany		)
{
	DoMoves( (short)0, nHowMany );
}
private	void DoMoves(
	short			nMoveStart,
	short			nHowMany		)
{
	DoMoves( nMoveStart, nHowMany, GetAdvice().GetMoves() );
}
/**
 * Each advised move picks a piece of any colour on its source bar and goes through the same
 * transfer path as a mouse drop.
 */
private void DoMoves(
	short			nMoveStart,
	short			nHowMany,
	CBgMove[]		moves			)
{
	for( short i = nMoveStart; i < nHowMany; i++ )
	{
		nPieceMoving = GetPieceOnBar( moves[i].GetSource(), srTemp );
		HandlePieceTransfer( moves[i].GetDest() );
	}
}
public	void SetNetMovesMade(
	String[]		strParams			)
{
	DoNetMoves( strParams );
	waitCursor.Restore();
	HandleNextPlayerTurn( true );
}
/**
 * Splits strParams in the layout written by SendMoveToOpponent, replays the moves and then sets
 * the capture count from the slot after the last pair. The local nMovesMade hides the field.
 */
private void DoNetMoves(
	String[]		strParams			)
{
	CBgMove[]		moves = CBgMove.InitArray();
	int				nMovesMade = CString.IntegerOf( strParams[ strParams.length-1 ] );
	int				i;

	for( i = 0; i < nMovesMade+nMovesMade; i += 2 )
		moves[i/2].Set( CString.IntegerOf( strParams[i  ] ),
						CString.IntegerOf( strParams[i+1]	) );
	DoMoves( (short)0, (short)nMovesMade, moves );
	movesPerTurn.SetMovesCaptured( (short)CString.IntegerOf( strParams[i] ) );
}
public	CAdviceExplain GetAdvice()
{
	return( ae );
}
/**
 * Passing false skips the dice-window check, so rolls made from code work while the window is
 * disabled.
 */
private void RollTheDice()
{
	KeyPressed( ROLL_DICE_KEY, false );
}
private	static boolean IsArrowKey(
	int				nKeyCode			)
{
	if( nKeyCode == Event.LEFT ||
		nKeyCode == Event.RIGHT ||
		nKeyCode == Event.UP ||
		nKeyCode == Event.DOWN			)
		return( true );
	return( false );
}
/**
 * VK_1 to VK_6 equal the characters '1' to '6', and SetDie receives the key code itself.
 */
private	static boolean IsDieValue(
	int				nKeyCode	)
{
	if( nKeyCode == KeyEvent.VK_1 ||
		nKeyCode == KeyEvent.VK_2 ||
		nKeyCode == KeyEvent.VK_3 ||
		nKeyCode == KeyEvent.VK_4 ||
		nKeyCode == KeyEvent.VK_5 ||
		nKeyCode == KeyEvent.VK_6		)
		return( true );
	return( false );
}
/**
 * && binds tighter than ||: in a dice state, Enter rolls when the dice are not entered by a human,
 * and a digit sets a die when they are. bAuto stays true meanwhile, so PostDiceRoll does not roll
 * again.
 */
private void KeyPressed(
	int				nRollDiceKey,
	boolean			bFocusKeyHandler )
{
	if( !bFocusKeyHandler || diceWin.IsEnabled()	)
	{
		bAuto = true;
		if( nRollDiceKey == ROLL_DICE_KEY &&
			IsDiceState( nGameState, bForce ) &&
			!IsHumanRolling() ||
					IsDieValue( nRollDiceKey ) &&
					IsDiceState( nGameState, bForce ) &&
					IsHumanRolling()				)
		{
			if( IsDieValue( nRollDiceKey ) )
				SetDie( nRollDiceKey );
			else
				HaveDiceRolled();
		}
		bAuto = false;
	}
}
/**
 * Start rolls fill one die per player (ROLL_FIRST/ROLL_SECOND); in a network start roll the other
 * player's die is left blank according to nAsker.
 */
private void HaveDiceRolled()
{
	switch( nGameState )
	{
		case ROLL_FOR_TURN_STATE_C:
		case ACCEPT_OR_ROLL_STATE:
		case ROLL_TO_START_STATE:
			diceWin.RollDice( null );
			break;
		case ROLL_TO_START_STATE_1_C:
			diceWin.RollDice( null, CDiceWindow.ROLL_FIRST );
			break;
		case ROLL_TO_START_STATE_2_C:
			diceWin.RollDice( null, CDiceWindow.ROLL_SECOND );
			break;
        case NET_ROLL_TO_START_STATE:
			diceWin.RollDice( null, GetDiceRollValue() );
			break;
	}
}
/**
 * A digit in accept-or-roll rejects the shown roll and falls through to enter the first die of a
 * new one.
 */
private	void SetDie(
	int				nRollDiceKey	)
{
	switch( nGameState )
	{
		case ACCEPT_OR_ROLL_STATE:
			nGameState = ROLL_FOR_TURN_STATE_1_H;
			EnablePieces();
			// fall through
		case ROLL_TO_START_STATE_1_H:
		case ROLL_FOR_TURN_STATE_1_H:
			diceWin.SetDie( nRollDiceKey, true );
			break;
		case ROLL_TO_START_STATE_2_H:
		case ROLL_FOR_TURN_STATE_2_H:
			diceWin.SetDie( nRollDiceKey, false );
			break;
	}
}
/**
 * Called by the dice window with the result; the state picks the next step. In start-roll states,
 * bRoll true means the start roll has to be repeated.
 */
public	void DiceRolled(
	CDice			dice,
	boolean			bRoll		)
{
	switch( nGameState )
	{
		case ROLL_FOR_TURN_STATE_C:
		case ROLL_FOR_TURN_STATE_2_H:
			HandleRollForTurn( dice );
			break;
		case ACCEPT_OR_ROLL_STATE:
			HandleAcceptOrRoll( dice );
			break;
		case ROLL_TO_START_STATE:
			HandleRollToStart( bRoll, dice );
			break;
        case NET_ROLL_TO_START_STATE:
            // The roll waits for the opponent's die, so it is handled off the event thread.
            SetState( WAIT_NET_ROLL_TO_START_STATE );
            new Thread( () -> HandleRollToStart( bRoll, dice ) ).start();
			break;
		case ROLL_FOR_TURN_STATE_1_H:
			SetState( ROLL_FOR_TURN_STATE_2_H );
			EnableExplain( false	);
			break;
		case ROLL_TO_START_STATE_1_C:
		case ROLL_TO_START_STATE_1_H:
			SeeDiceRollingState( false );
			break;
		case ROLL_TO_START_STATE_2_C:
		case ROLL_TO_START_STATE_2_H:
			HandleRollToStartManual( bRoll, dice );
			break;
	}
}
/**
 * Locally, rolls again as long as the dice window asks for it; in a network game the dice are
 * exchanged instead. Either the start sequence restarts or the dice decide who moves first.
 */
private void HandleRollToStart(
	boolean		bRoll,
	CDice		diceRolled		)
{
	boolean			bRollIt = bRoll;

	diceThis.Set( diceRolled );
    if( !IsNetworkGame() )
        for( ; bRollIt; bRollIt = diceWin.RollDice( diceThis ) )
            ;
    else
        bRollIt = HandleNetRollToStart( diceThis );
	if( bRollIt )
        SeeWhoGoesFirst();
	else
    {
        diceRolled.Set( diceThis );
		HandleRollToStart( diceRolled );
    }
}
/**
 * Own die goes in die 1 when nAsker is positive, otherwise in die 2, and the opponent's slot shows
 * 0 until it arrives. It returns true, which restarts the start sequence, on a tie (doubles) or
 * when sending fails.
 */
private boolean HandleNetRollToStart(
    CDice           dice                )
{
    boolean         bRet = true;

    diceWin.Disable();
    SetState( WAIT_NET_ROLL_TO_START_STATE );
    DisplayOpponentRollToStart( dice, 0 );
    if( ResolveNetRollToStart( nAsker > 0 ?
                    dice.GetDie1() : dice.GetDie2() ) )
    {
        DisplayOpponentRollToStart( dice, GetNetDie() );
        bRet = dice.IsDoubles();
    }
    return( bRet );
}
private int GetDiceRollValue()
{
    return( ( nAsker > 0 ) ? CDiceWindow.BLANK_SECOND : CDiceWindow.BLANK_FIRST );
}
private void DisplayOpponentRollToStart(
    CDice           dice,
    int             nDie                )
{
    if( nAsker > 0 )
    {
        dice.SetDie2( nDie );
        diceWin.SetDie2( nDie );
    }
    else
    {
        dice.SetDie1( nDie );
        diceWin.SetDie1( nDie );
    }
}
/**
 * Blocks the calling thread, checking every 500 ms until SetNetDieRollToStart stores a non-zero
 * die.
 */
private boolean ResolveNetRollToStart(
    int             nPrivate            )
{
    boolean         bRet = bcf.SendRollToStart( String.valueOf( nPrivate ) );

    if( bRet )
        for( ; GetNetDie() == 0; )
            CMisc.Sleep( 500 );
    return( bRet );
}
private void SetNetDie(
    int             nDie				)
{
    irNetDie.SyncSet( nDie );
}
private int GetNetDie()
{
    return( irNetDie.SyncGet() );
}
public  void SetNetDieRollToStart(
    String          strParam            )
{
    SetNetDie( CString.IntegerOf( strParam ) );
}
private	void HandleRollToStartManual(
	boolean			bRoll,
	CDice			diceRolled		)
{
	if( bRoll )
	{
		SeeWhoGoesFirst();
		return;
	}
	HandleRollToStart( diceRolled );
}
/**
 * Die 1 is the light die, so example dice 5 and 3 give light the first move with 5-3. In a network
 * game the local side plays this roll and re-dispatches it through DiceRolled, and the remote side
 * waits for the opponent's moves with it.
 */
private	void	HandleRollToStart(
	CDice			diceRoll	)
{
	bgpTurn.Set( diceRoll.GetDie1() > diceRoll.GetDie2() ? CBgPieces.LIGHT_PIECES : CBgPieces.DARK_PIECES );
    if( IsNetworkGame() )
    {
        if( IsLocalPlayer() )
        {
	        HandleFirstRoll( diceRoll );
            DiceRolled( diceRoll, false );
        }
        else
            HandleNetWaitingForOpponentToMove( diceRoll );
    }
    else
        if( !HandleFirstRoll( diceRoll ) )
	        SetRollForTurnState( false );
}
/**
 * Computes the options for the opponent's roll so its moves can be replayed when they arrive; with
 * no legal move the turn passes immediately.
 */
private void HandleNetWaitingForOpponentToMove(
    CDice               dice            )
{
    SetState( NET_WAITING_FOR_OPPONENT_TO_MOVE );
    HandlePlayerTurnStuff( false );
    if( AtLeastOneMoveWithRoll( dice ) )
    {
        EnableExplain( true );
        waitCursor.SetWaitCursor();
    }
    else
        HandleNextPlayerTurn( true );
}
private boolean IsLocalPlayer()
{
    if( ( bgpTurn.IsLight() && nAsker > 0 ) ||
        ( bgpTurn.IsDark() && nAsker < 0 )      )
        return( true );
    return( false );
}
/**
 * The start roll is the first side's roll: a human gets the accept-or-roll choice and a computer
 * plays it. A side with no legal move loses its turn, and false is returned.
 */
private	boolean HandleFirstRoll(
	CDice			diceRoll	)
{
	boolean			bAtLeastOneMove = board.AtLeastOneMove( bgpTurn );

	if( bAtLeastOneMove )
	{
		if( IsHumanTurn() )
			bAtLeastOneMove = HandleFirstRollMove( diceRoll );
		else
			HandleAcceptOrRoll(  diceRoll );
	}
	else
		DoNoMovesTurn();
	return( bAtLeastOneMove );
}
private boolean HandleFirstRollMove(
	CDice			dice		)
{
	boolean			bAtLeastOneMove = AtLeastOneMoveWithRoll( dice );

	if( bAtLeastOneMove	)
	{
		EnableAdvice( true );
		SetState( ACCEPT_OR_ROLL_STATE );
		EnablePieces();
	}
	else
		HandleNextPlayerTurn( true );
	return( bAtLeastOneMove );
}
/**
 * The opponent's roll arrives in slots 0 and 1 and is shown before waiting for its moves.
 */
public void SetNetRollForTurn(
    String[]            strParams               )
{
    diceThis.Set( CString.IntegerOf( strParams[0] ), CString.IntegerOf( strParams[1] ) );
    diceWin.SetDie1( diceThis.GetDie1() );
    diceWin.SetDie2( diceThis.GetDie2() );
    HandleNetWaitingForOpponentToMove( diceThis );
}
private	void SetDiceRoll()
{
	diceRoll.Set( movesPerTurn.GetDieValueOrig1()
		   ,movesPerTurn.GetDieValueOrig2()	);
}
/**
 * State 0 keeps the current state and text. The status line is refreshed except when a human is
 * moving with no moves left outside edit mode.
 */
private	void SetState(
	int			nNewState	)
{
	if( nNewState != 0 )
	{
		SetProperState( nNewState	);
		LoadStringResource();
	}
	if( bForce && nGameState == HUMAN_MOVING_STATE || nGameState != HUMAN_MOVING_STATE ||
		movesPerTurn.GetMovesRemaining() > 0																				   )
		SetStatusField();
	HandleFocusWindow();
}
/**
 * After an options change, the next start-roll, first roll-for-turn or game-over state copies the
 * options and re-enters through its setup. bOptsChanged is cleared first, so that nested SetState
 * call cannot repeat this step.
 */
private	void SetProperState(
	int			nNewState )
{
	nGameState = nNewState;
	if( bOptsChanged &&
		( nNewState == ROLL_TO_START_STATE ||
		  IsDiceFirstTurnState( nNewState ) ||
		  nNewState == ROLL_TO_START_STATE_1_C ||
		  nNewState == ROLL_TO_START_STATE_1_H ||
		  nNewState == GAME_IS_OVER_STATE         )
	)
	{
		bOptsChanged = false;
		bgOpts.Set( bgOptsCurr );
		if( nNewState == ROLL_TO_START_STATE ||
			nNewState == ROLL_TO_START_STATE_1_C ||
			nNewState == ROLL_TO_START_STATE_1_H    )
			SeeDiceRollingState( true	);
		else
		if( nNewState == ROLL_FOR_TURN_STATE_C ||
			nNewState == ROLL_FOR_TURN_STATE_1_H  )
			SetRollForTurnState();
		else
			if( nNewState == GAME_IS_OVER_STATE )
		        StartNewGameAuto();
	}
}
private	void StartNewGameAuto()
{
	if( AutoPlaying() )
		cbgf.StartNewGame();
}
/**
 * Outside game over, a notice replaces the state text, in priority order: move in progress, edit
 * mode, autoplay, computer rolling.
 */
private	void SetStatusField()
{
	String				strRet = strResource;

	if( !GameIsOver() )
		if( bInProgress )
			strRet = "Waiting for move in progress to complete for " + GetPieces( bgpTurn	);
		else
			if( bForce )
				strRet = "Move any pieces to any legal position";
			else
				if( AutoPlaying() )
					strRet = "Click mouse on board or hit <ENTER> to stop autoplaying";
				else
					if( AutoRolling() )
						strRet = "The computer is taking its turn";
	cbgf.SetStatus( strRet );
}
private	static String GetPieces(
	CBgPieces		bgpPieces	)
{
	if( bgpPieces.IsLight() )
		return( strLight );
	return( strDark );
}
/**
 * Example: state 106 gives "Double click dice or press <ENTER> to roll for light pieces", and
 * human moving with 1 left gives "You have 1 move with the dark pieces".
 */
private	void LoadStringResource()
{
	strResource = strStatus[ nGameState-ROLL_TO_START_STATE ];
	if( IsDiceTurnState( nGameState	) )
		strResource = strResource + GetPieces( bgpTurn );
	else
		if( nGameState == HUMAN_MOVING_STATE )
		{
			short		nMovesRemaining = movesPerTurn.GetMovesRemaining();

			strResource = strResource + nMovesRemaining + (nMovesRemaining == 1 ? " move" : " moves") + " with the " + GetPieces( bgpTurn );
		}
}
/**
 * Starts a new undo history and snapshots the board, so undo-turn and Write work from this
 * position.
 */
private	void FlushMoveList()
{
	ResetMoveList();
	boardSave.Set( board );
	cbgf.EnableUndoLastMove( false );
}
/**
 * Stores the turn and then the snapshot from the start of the current turn; Read expects the same
 * order.
 */
public boolean Write(
	DataOutputStream	dos	)
{
	return( bgpTurn.Write( dos ) && boardSave.Write( dos ) );
}
/**
 * Reads the turn and a board, rebuilds the pieces from it, and resumes with a roll for the side
 * that was to move.
 */
public boolean Read(
	DataInputStream		dis		)
{
	boolean				bRet = false;
	CBoard				b = new CBoard();

	if( b != null &&
		bgpTurn.Read( dis ) &&
		b.Read( dis )			)
		if( ( bRet = AllocateBoards( false, b ) ) )
		{
			SetRollForTurnState( false );
			cbgf.SwitchCursors( false );
			HandleCustomBoard();
			ThreadPaint();
		}
	return( bRet );
}
}
