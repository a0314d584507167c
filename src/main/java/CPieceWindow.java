import jaldelin.IDragable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

// piece window class

public class CPieceWindow extends Rectangle implements IDragable {
  // required private variables for piece window
  private Color color; // dark or light?
  // where are we on board?
  private int bgBar;
  /**
   * Offset from the mouse to the piece's corner, kept while dragging so the piece does not jump to
   * the cursor.
   */
  private int nXdiff;
  private int nYdiff;
  private short barPos;
  /**
   * The count is drawn on the piece only when it is above 1.
   */
  private short barCount;	// used in case there is more than one piece on bar or at home
  private CBgBoard bgboard;
  private boolean bDrag = false;
  private boolean bEnabled = false;
  
  // constructor
  // just need to remember the board
  public CPieceWindow(CBgBoard bgboard) {
  	this.bgboard = bgboard;
  } // end CPieceWindow constructor
  
  public boolean Initialize(Color color) {
  	this.color = color;
  	return true;
  } // end Initialize() function

  public void SetBarAndPos(int bgBar, short barPos,
                         short count) {
    this.bgBar = bgBar;
  	this.barPos = barPos;                       
    SetCount(count);
  } // end SetBarAndPos() function
  
  public void SetCount(short count) {
    this.barCount = count;
  } // end SetCount() function
    
  // move the window to another rectangle
  public boolean Move(Rectangle r) {
  	return Move(r.x, r.y, r.width, r.height);
  } // end Move() function
  
  // move the window to another area
  public boolean Move(int rLeft, int rTop, int rWidth, int rHeight) {
  	// set the window position
  	setBounds(rLeft, rTop, rWidth, rHeight);
  	return true; // all is well
  } // end overloaded Move() function
  
  public int GetBar() {
  	return bgBar;
  } // end GetBar() function
  
  public short GetPos() {
  	return barPos;
  } // end GetPos() function

  public Color GetColor() {
  	return color;
  } // end GetColor() function
  
  public void Paint(Graphics g) {
    // The square behind the piece is black while it is held and gray otherwise.
    Color c = (IsLeftButtonDown()) ? Color.black : Color.gray;
    // fill rectangle
    g.setColor(c);
    g.fillRect(x, y, width, height);
    // fill oval - set the color and fill oval
    g.setColor(GetColor());
    // The oval is inset 4 pixels from the left and top; for example a 30 by 30 piece gets a 21 by
    // 22 oval.
    g.fillOval(x + 4, y + 4, width - 9, height - 8);
    if (barCount > 1) { // more than 1 piece on bar with this position?
      String strCount = String.valueOf(barCount);
      // Centers the count; the local height below hides the field, so this.height is the piece
      // height.
      int xOff = (width - g.getFontMetrics().stringWidth(strCount)) / 2;
      int height = g.getFontMetrics().getAscent();
      int yOff = (this.height - height) / 2;
      g.setColor(Color.black);
      // drawString places text at its baseline, so the ascent is added to move the top of the
      // digits to yOff.
      g.drawString(strCount, x + xOff, y + yOff + height);
    }
  } // end Paint() function
  
  // IDragable interface implementation
  public boolean IsLeftButtonDown() {
  	return bDrag;
  } // end IsLeftButtonDown() function
  
  public void mousePressed(MouseEvent event) {
  	bDrag = true;
  	// Saves the corner minus the press point, so mouseDragged can add it back to each new mouse
  	// position.
  	nXdiff = x - event.getX();
  	nYdiff = y - event.getY();
  	bgboard.PaintPiece();
  } // end mousePressed() function
  
  public void mouseReleased(MouseEvent event) {
  	bDrag = false;
  	bgboard.PaintPiece();
  } // end mouseReleased() function
  
  public void mouseDragged(MouseEvent event) {
    setLocation(event.getX() + nXdiff, event.getY() + nYdiff);
    bgboard.PaintPiece();
  } // end mouseDragged() function
  
  /**
   * Only stores the flag; the board decides what an enabled piece may do.
   */
  public void Enable() {
    bEnabled = true;
  } // end Enable() function
  
  public void Disable() {
    bEnabled = false;
  } // end Disable() function
  
  public boolean IsEnabled() {
    return bEnabled;
  } // end IsEnabled() function

} // end CPieceWindow class
