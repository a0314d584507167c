/*
 * Draws a bar with a black outline, a black part sized to nPercent and a white remainder. Its
 * width is 40 pixels less than the given component's width, and its height is 20.
 */
package jaldelin;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

class CMeterCanvas extends Canvas
{
   int            nPercent;

   public CMeterCanvas(Component comp)
   {
      setSize(comp.getSize().width - 40, 20);
   }
   /**
    * Repaints only when the value changes, then sleeps 10 ms to give the repaint time to run.
    */
   public void Update(int nPercent)
   {
      if (this.nPercent != nPercent)
      {
         this.nPercent = nPercent;
         repaint();
         CMisc.Sleep(10);  // Allow plenty of time to pass for repaint.
      }
   }
   /**
    * Paints straight over the old bar without the default background clear.
    */
   public void update(Graphics g)
   {
      paint(g);
   }
   public void paint(Graphics g)
   {
      Rectangle         r = new Rectangle(getSize());
      // Fill example: width 102 gives an inner width of 100, so 37 percent fills 37 pixels
      // and leaves 63 white.
      Rectangle         inner = new Rectangle(r.x+1, r.y+1, r.width-2,
         r.height-2);
      // Integer division rounds down. For example, an inner width of 50 at 33 percent gives
      // 1650/100, or 16 pixels.
      Rectangle         filled = new Rectangle(inner.x, inner.y,
         (inner.width * nPercent)/100, inner.height);
      Rectangle         empty = new Rectangle((filled.x + filled.width), inner.y,
         (inner.width - filled.width), inner.height);
   
      if ((r != null) && (filled != null) && (empty != null))
      {
         g.setColor(Color.black);
         g.drawRect(r.x, r.y, r.width-1, r.height-1);
         g.fillRect(filled.x, filled.y, filled.width, filled.height);
         g.setColor(Color.white);
         g.fillRect(empty.x, empty.y, empty.width, empty.height);
      }
   }
}
