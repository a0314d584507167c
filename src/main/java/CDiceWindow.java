import jaldelin.CGraphics;

import ralvatro.CDice;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Random;

/**
 * Holds the two dice shown beside the board, draws them stacked one above the other, and rolls
 * them by picking one of the 36 value pairs.
 */
public class CDiceWindow extends Rectangle {
    // A dice window knows how to show two dice
    private CDice dice;            // the dice it keeps
    private boolean bEnabled;      // whether the window is enabled
    private CBgBoard bgBoard;      // the backgammon board that has the dice

    //   All the 36 possible combinations of values for the two dice are
    // generated once, and a roll picks a random index into them.
    //   To implement this method, some static variables need to be used.
    private static CDice[] diceValuesAll = null; // 36 dice values
    /**
     * Equals 6 x 6, the number of ordered pairs of two six-sided dice; it sizes the table and is
     * the modulus for the roll index.
     */
    private static short NUM_DICE_VALUES = 36;   // number of dice values
    private static Random random = null; // used to generate indexes
    
    public static int ROLL_BOTH   = 0; // roll both dice
    public static int ROLL_FIRST  = -1; // roll first die
    /**
     * Any positive flag keeps the first die, because RollDice only tests nFlag > 0.
     */
    public static int ROLL_SECOND = 1; // roll second and keep first
    public static int BLANK_SECOND = -2; // blank second die
    public static int BLANK_FIRST = -3; // blank first die

    // construction
    // CDiceWindow - constructor
    public CDiceWindow(Rectangle rect, CBgBoard bd) {
        // initialize the rectangle part of the dice window
        super(rect.x, rect.y, rect.width - 1, rect.height - 1);

        // create the dice
        dice = new CDice(6, 6);
        
        // set the board that has the dice
        bgBoard = bd;
    }
    
    // move - moves the dice window to a new position and size
    public void move(Rectangle rect) {
        // Shrinks width and height by one, as the constructor does, so both keep the same bounds.
        setBounds(rect.x, rect.y, rect.width - 1, rect.height - 1);
    }
    
    // services
    // Paint - paint the dice
    public void Paint(Graphics g) {
        // get the dice rectangles
        Rectangle rect = new Rectangle(x, y, width, height / 2);
        if ((rect != null) && (dice != null)) {
            // paint each die
            PaintDie(g, CBgBoard.GetLightPieceColor(), rect, dice.GetDie1());
            // Each die takes half the window height, and the second is drawn one pixel below the
            // first.
            rect.y += rect.height + 1;
            PaintDie(g, CBgBoard.GetDarkPieceColor(), rect, dice.GetDie2());
        }
    }

    // CalcCenterDot - calculate center value for dot
    private static int CalcCenterDot(int nStart, int nWidth, int nSize) {
        // Centers a span of nSize inside nWidth, leaving a one-pixel border on each side; for
        // nStart 10, nWidth 30 and nSize 4 this gives 10 + 24 / 2 + 1 = 23.
        return nStart + (nWidth - 2 - nSize) / 2 + 1;
    }

    // PaintDot - paint a dot at a position (upperleft corner)
    private static void PaintDot(Graphics g, Rectangle rect) {
        // Grows the fill by one pixel in each direction so the dot covers its right and bottom
        // edges.
        g.fillRect(rect.x, rect.y, rect.width + 1, rect.height + 1);
    }

    // CalcCenterDot - calculate dimensions of a centered dot
    private static Rectangle CalcCenterDot(Rectangle rect, int nWidth, int nHeight) {
        return new Rectangle(CalcCenterDot(rect.x, rect.width, nWidth), CalcCenterDot(rect.y, rect.height, nHeight), nWidth, nHeight);
    }

    // PaintOne - paint a dot in the center, or only return its rectangle
    private static void PaintOne(Graphics g, Rectangle rect, int nWidth, int nHeight, Rectangle rectOut) {
        // get the central rectangle
        Rectangle rectCenter = CalcCenterDot(rect, nWidth, nHeight);
        // When rectOut is given, the center dot's bounds are copied out and nothing is drawn.
        if (rectCenter != null) {
            // paint the dot
            if (rectOut != null)
                rectOut.setBounds(rectCenter.x, rectCenter.y, rectCenter.width, rectCenter.height);
            else PaintDot(g, rectCenter);
        }
    }

    private static void PaintOne(Graphics g, Rectangle rect, int nWidth, int nHeight) {
        PaintOne(g, rect, nWidth, nHeight, null);
    }

    // SetRects - place the first corner dot, return a rectangle for the second
    private static Rectangle SetRects(Rectangle rectOne, Rectangle rect, int nWidth, int nHeight) {
        // the remaining space
        Rectangle rectCenter = CalcCenterDot(rect, nWidth, nHeight);
        if (rectCenter != null) {
            // Turns the center dot's position into the space between the face edge and that dot,
            // less one pixel. The corner dot is then centered inside that space.
            rectCenter.x -= rect.x + 1; rectCenter.y -= rect.y + 1;

            // calculate the location of the dot from the left top corner
            rectOne.setBounds(CalcCenterDot(rect.x, rectCenter.x, nWidth),
                              CalcCenterDot(rect.y, rectCenter.y, nHeight), nWidth, nHeight);
        }
        return rectCenter;
    }

    // SetRects1 - mirror the first dot into the opposite corner
    private static void SetRects1(Rectangle rectTwo, Rectangle rectOne, Rectangle rect, int nWidth, int nHeight) {
        // Mirrors the first dot through the face center. With rect.x 0, width 40, rectOne.x 5 and
        // nWidth 4, this gives 40 - 5 - 4 = 31.
        rectTwo.x = rect.x + rect.width - (rectOne.x - rect.x) - nWidth;
        rectTwo.y = rect.y + rect.height - (rectOne.y - rect.y) - nHeight;
    }

    // PaintTwo - paint two dots in diagonal corners
    private static void PaintTwo(Graphics g, Rectangle rect, int nWidth, int nHeight, Rectangle rectOne, Rectangle rectTwo) {
        // get the rectangles for the two dots
        Rectangle rect1 = new Rectangle();
        if (rect1 != null) {
            // get the dimensions of the first dot
            Rectangle rect2 = SetRects(rect1, rect, nWidth, nHeight);
            if (rect2 != null) {
                // paint the first rectangle
                PaintDot(g, rect1);

                // get the second rectangle and paint it
                SetRects1(rect2, rect1, rect, nWidth, nHeight);
                PaintDot(g, rect2);
            }

            // Hands the corner positions back to callers that build more dots from them.
            if (rectOne != null)
                rectOne.setBounds(rect1.x, rect1.y, rect1.width, rect1.height);
            if (rectTwo != null)
                rectTwo.setBounds(rect2.x, rect2.y, rect2.width, rect2.height);
        }
    }

    private static void PaintTwo(Graphics g, Rectangle rect, int nWidth, int nHeight) {
        PaintTwo(g, rect, nWidth, nHeight, null, null);
    }

    // PaintThree - paint three dots in diagonal corners and center
    private static void PaintThree(Graphics g, Rectangle rect, int nWidth, int nHeight) {
        // Three is the center dot plus the two diagonal corners.
        PaintOne(g, rect, nWidth, nHeight);
        PaintTwo(g, rect, nWidth, nHeight);
    }

    // SetPaintRect - paint a dot at the x of one dot and the y of another
    private static void SetPaintRect(Graphics g, Rectangle rectX, Rectangle rectY, Rectangle rectFour, Rectangle rect) {
        // get the rectangle
        rectFour.x = rectX.x; rectFour.y = rectY.y;

        // paint the rectangle
        PaintDot(g, rectFour);

        if (rect != null) {
            rect.setBounds(rectFour.x, rectFour.y, rectFour.width, rectFour.height);
        }        
    }

    // PaintFour - paint four dots in diagonal corners
    private static void PaintFour(Graphics g, Rectangle rect, int nWidth, int nHeight, Rectangle rectOne, Rectangle rectTwo) {
        // get the rectangles for four and two
        Rectangle rect2A = new Rectangle();
        Rectangle rect2B = new Rectangle();
        Rectangle rect4 = new Rectangle(0, 0, nWidth, nHeight);
        if ((rect2A != null) && (rect2B != null) && (rect4 != null)) {
            // get and paint two dots
            PaintTwo(g, rect, nWidth, nHeight,
                     rect2A, rect2B);

            // set the rectangle for another two
            SetPaintRect(g, rect2B, rect2A, rect4, rectOne);
            // Both calls reuse rect4, so each position must be copied out to its caller rectangle
            // before the next call overwrites it.
            SetPaintRect(g, rect2A, rect2B, rect4, rectTwo);
        }
    }
    
    private static void PaintFour(Graphics g, Rectangle rect, int nWidth, int nHeight) {
        PaintFour(g, rect, nWidth, nHeight, null, null);
    }
    
    // PaintFive - paint five dots in all corners
    private static void PaintFive(Graphics g, Rectangle rect, int nWidth, int nHeight) {
        // Five is the center dot plus the four corners.
        PaintOne(g, rect, nWidth, nHeight);
        PaintFour(g, rect, nWidth, nHeight);
    }
    
    // PaintDot - paint a dot moved to the x position of another dot
    private static void PaintDot(Graphics g, Rectangle rect1, Rectangle rect3) {
        // Keeps the dot's row and moves it to the other dot's column.
        rect1.x = rect3.x; PaintDot(g, rect1);
    }
    
    // PaintSix - paint six dots in all corners
    private static void PaintSix(Graphics g, Rectangle rect, int nWidth, int nHeight) {
        // get the rectangles for all the objects
        Rectangle rect3 = new Rectangle();
        Rectangle rect6A = new Rectangle();
        Rectangle rect6B = new Rectangle();
        if ((rect3 != null) && (rect6A != null) && (rect6B != null)) {
            // Six is the four corners plus two dots moved to the center column, one on the top row
            // and one on the bottom row.
            PaintFour(g, rect, nWidth, nHeight,
                      rect6A, rect6B);
            // Only the center position is needed here, so it is returned and not painted.
            PaintOne(g, rect, nWidth, nHeight, rect3);
            PaintDot(g, rect6A, rect3);
            PaintDot(g, rect6B, rect3);
        }
    }

    // PaintDieValue - paint the dots of a die value
    private static void PaintDieValue(Graphics g, Rectangle rect, int nDieValue) {
        // paint the die based on its value
        int nDotHalf = 7; // tells how many part the die face has
        // Each dot is one seventh of the face inside a one-pixel border; a 44-pixel face gives (44
        // - 2) / 7 = 6.
        int nWidth = (rect.width - 2) / nDotHalf;
        int nHeight = (rect.height - 2) / nDotHalf;
        // Any value outside 1 to 6, such as 0 for a blank die, draws the face with no dots.
        switch (nDieValue) {
        case 1: // paint one
            PaintOne(g, rect, nWidth, nHeight);
            break;
        case 2: // paint two
            PaintTwo(g, rect, nWidth, nHeight);
            break;
        case 3: // paint three
            PaintThree(g, rect, nWidth, nHeight);
            break;
        case 4: // paint four
            PaintFour(g, rect, nWidth, nHeight);
            break;
        case 5: // paint five
            PaintFive(g, rect, nWidth, nHeight);
            break;
        case 6: // paint six
            PaintSix(g, rect, nWidth, nHeight);
            break;
        }        
    }

    // PaintDie - paint a die on the window
    private void PaintDie(Graphics g, Color colorFace, Rectangle rect, int nDieValue) {
        // paint the rectangle
        CGraphics.FillRect(g, rect, Color.black, colorFace);
        // Dots are drawn in black on top of the colored face.
        g.setColor(Color.black);
        
        // paint the die value
        PaintDieValue(g, rect, nDieValue);
    }

    // InitDiceValues - generate the possible dice values
    private static boolean InitDiceValues() {
        // check if not already generated
        if ((diceValuesAll == null) &&
            ((diceValuesAll = new CDice[NUM_DICE_VALUES]) != null)) {
            // track how many items are created
            short i;
            // Creates one object per slot and stops early if one is null. The values are set only
            // when all 36 exist.
            for (i = 0; i < NUM_DICE_VALUES; i++)
                if ((diceValuesAll[i] = new CDice()) == null) break;

            // ensure all object created
            if (i == NUM_DICE_VALUES) {
                // initialize the dice with all 36 in order
                i = 0;
                for (int nDie1 = 1; nDie1 <= 6; nDie1++)
                    for (int nDie2 = 1; nDie2 <= 6; nDie2++, i++) {
                        // Fills the table in order, so index = (die1 - 1) * 6 + (die2 - 1); for
                        // example, 3 and 5 land at 2 * 6 + 4 = 16.
                        diceValuesAll[i].Set(nDie1, nDie2);
                    }

                // create the generator
                random = new Random();
            }        
        }

        // return true if everything is initialized
        return ((diceValuesAll != null) && (random != null));
    }

    // RollDice - randomly select two values for the dice
    public boolean RollDice(CDice diceMsg) {
        return RollDice(diceMsg, ROLL_BOTH);
    }

    public boolean RollDice(CDice diceMsg, int nFlag) {
        // check if roll only one die
        int nDieValue = 0;
        // The first die is read before dice.Set() clears it, so its value survives the roll.
        if (nFlag > 0) // keep first die
            nDieValue = dice.GetDie1();

        // clear the current values
        boolean bRet = false; dice.Set();
        // If the table cannot be built, the dice stay cleared and false is returned.
        if (InitDiceValues()) {
            // calculate the next index into the dice values
            int nIndex = Math.abs(random.nextInt() % NUM_DICE_VALUES);

            // get the one that will be rolled
            dice.Set(nDieValue == 0? diceValuesAll[nIndex].GetDie1() : nDieValue,
                     diceValuesAll[nIndex].GetDie2());
            // ROLL_FIRST replaces both dice with the rolled pair.
            if (nFlag == ROLL_FIRST) {
                // take both values of the roll
                dice.Set(diceValuesAll[nIndex]);
            } else if (nFlag == BLANK_SECOND) {
                // set second die to blank also
                dice.SetDie2(0);
            } else if (nFlag == BLANK_FIRST) {
                // set first die to blank also
                dice.SetDie1(0);
            }

            // paint the dice
            bgBoard.PaintDice();

            // set the message
            bRet = SetDiceMessage(diceMsg);
        }

        // return result
        return bRet;
    }

    /**
     * With no message object, the roll goes straight to the board. The return value tells whether
     * doubles were rolled.
     */
    private boolean SetDiceMessage(CDice diceMsg) {
        // make sure the dice message is valid
        if (diceMsg == null)
            PostDiceMessage();
        else diceMsg.Set(dice.GetDie1(), dice.GetDie2());
        return dice.IsDoubles();
    }

    private void PostDiceMessage() {
        // post the dice message
        bgBoard.DiceRolled(dice, dice.IsDoubles());
    }

    // SetDie - set the value of one of the dice
    public boolean SetDie(int nDieValue, boolean bDie1) {
        // The value is first passed through CDice.DieValue. For the first die it goes through
        // Set(int), not SetDie1.
        int nValue = CDice.DieValue(nDieValue);
        if (bDie1) dice.Set(nValue);
        else dice.SetDie2(nValue);
        // Unlike SetDie1 and SetDie2, this also reports the new dice to the board.
        PostDiceMessage(); bgBoard.PaintDice();
        return true;
    }
    
    // SetDie1 - set the value of the first die
    public void SetDie1(int nDie1) {
        dice.SetDie1(nDie1); bgBoard.PaintDice();
    }

    // SetDie2 - set value of second die
    public void SetDie2(int nDie2) {
        dice.SetDie2(nDie2); bgBoard.PaintDice();
    }

    // Enable - enable use of the window
    public void Enable() {
        bEnabled = true;
    }

    // Disable - disable use of the window
    public void Disable() {
        bEnabled = false;
    }

    // IsEnabled - return whether the window is enabled
    public boolean IsEnabled() {
        return bEnabled;
    }
}
