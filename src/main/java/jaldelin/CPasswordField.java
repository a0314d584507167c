/*
 * A text field that hides what is typed. Every constructor except the no-argument one calls Init
 * after the superclass constructor, and Init sets the echo character from GetDefaultEchoChar.
 * Because Init runs after the superclass is built, a subclass that overrides GetDefaultEchoChar
 * gets its own character.
 */
package jaldelin;

import java.awt.Container;

/**
 * Password-enabled text fields.
 */
public class CPasswordField extends CTextField
{
   /**
    * This constructor does not call Init, so no echo character is set here.
    */
   public CPasswordField() // Default constructor for our DialogControl.
   {
   }
   public CPasswordField(boolean bNumeric)
   {
      super(bNumeric);
      Init();
   }
   public CPasswordField(int id, String strLabel, Container cont, boolean bNumeric)
   {
      super(id, strLabel, cont, bNumeric);
      Init();
   }
   public CPasswordField(int id, int columns, String strLabel, Container cont,
      boolean bNumeric)
   {
      super(id, columns, strLabel, cont, bNumeric);
      Init();
   }
   public CPasswordField(int id, String strLabel, String defaultText,
      Container cont, boolean bNumeric)
   {
      super(id, strLabel, defaultText, cont, bNumeric);
      Init();
   }
   public CPasswordField(int id, int columns, String strLabel,
      String defaultText, Container cont, boolean bNumeric)
   {
      super(id, columns, strLabel, defaultText, cont, bNumeric);
      Init();
   }
   private void Init()
   {
      setEchoChar(GetDefaultEchoChar());
   }
   /**
    * The mask character used by Init.
    */
   public char GetDefaultEchoChar()
   {
      return ('*');
   }
}
