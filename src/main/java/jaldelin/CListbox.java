/*
 * Wraps an AWT list so that each visible row carries a data object, kept in vecData at the same
 * index as the row. The labelled constructors pass the list to CLabelSpin.InitControl to get its
 * companion label, then the list listens to its own action and item events. Action events go
 * through TakeAction to CMisc.TakeAnAction, which asks the control group and then the owning
 * dialog. Item events become the dialog's Select or Deselect calls. Enable and visibility changes
 * are copied to the label, and disabling or hiding the list resets the dialog's focus.
 */
package jaldelin;

import java.awt.Container;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * A more convenient List class that is more amenable to our AWT containment
 * classes.
 */
public class CListbox extends List implements IControl, ActionListener,
   ItemListener
{
   private Label           label;
   private IDialog         containerParent;
   private int             id;
   private String          strStatus;
   private IControlGroup   cg; // Allows complete decoupling with other controls.
   /**
    * Set while an action is being dispatched, so a nested TakeAction on this same list returns at
    * once instead of recursing.
    */
   private boolean         bTakingAction = false;
   /**
    * While set, AddItem and delItem change only the visible rows and leave vecData alone, so a row
    * keeps its data object when its text is replaced.
    */
   private boolean         bReplacing = false;
   private Container       cont;             // attached layout container
   /**
    * Holds one entry per row at the row's own index; every add, delete and clear below keeps it
    * the same length as the list.
    */
   private Vector          vecData = new Vector();

   /**
    * This constructor does not call InitListbox, so the list has no label and no listeners of its
    * own.
    */
   public CListbox() // For DialogControls.
   {
      super();
   }
   public CListbox(int id, String strLabel, Container cont)
   {
      super();
      InitListbox(id, strLabel, cont);
   }
   public CListbox(int id, String strLabel, Container cont, int rows,
      boolean multiple)
   {
      super(rows, multiple);
      InitListbox(id, strLabel, cont);
   }

   /**
    * Listeners are only registered when CLabelSpin returns a control; the constructors ignore the
    * boolean result.
    */
   private boolean InitListbox(int id, String strLabel, Container cont)
   {
      CLabelSpin      textControl =
         CLabelSpin.InitControl(this, id, strLabel, cont, false);

      if (textControl != null)
      {
         label = textControl.GetLabel();
         addActionListener(this);
         addItemListener(this);
      }
      return (textControl != null);
   }
         
   public void add(java.lang.String item) { addItem(item); }
   public void add(java.lang.String item, int index) { addItem(item, index); }
   public void addItem(String strItem) { addItem(strItem, -1); }
   /**
    * Rows added without data still get a fresh placeholder Object, so the data vector stays in
    * step with the rows.
    */
   public void addItem(String strItem, int index)
   {
      AddItem(strItem, index, new Object());
   }
   public void AddItem(String strItem, Object newObject)
   {
      AddItem(strItem, -1, newObject);
   }
   /**
    * A null string adds nothing anywhere. An index of -1, or one at or past the end, appends the
    * data; otherwise it is inserted at the same position as the row. For example, with 3 rows and
    * index 5 the data lands at position 3.
    */
   public void AddItem(String strItem, int index, Object newObject)
   {
      if (strItem != null)
      {
         super.addItem(strItem, index);
         if ( !bReplacing)
         {
            if (index < 0 || index >= vecData.size())
            {
               vecData.addElement(newObject);
            }
            else
            {
               vecData.insertElementAt(newObject, index);
            }
         }
      }
   }
   /**
    * getSelectedIndex gives -1 when no row is selected, and the range check below then returns
    * null.
    */
   public Object GetItemData() { return (GetItemData(getSelectedIndex())); }
   public Object GetItemData(int whichIndex)
   {
      Object returnValue = null;

      if (whichIndex >= 0 && whichIndex < vecData.size())
      {
         returnValue = vecData.elementAt(whichIndex);
      }
      return (returnValue);
   }
   /**
    * The data at the same index is removed unless a replacement is in progress.
    */
   public void delItem(int index)
   {
      super.delItem(index);
      if ( !bReplacing)
      {
         vecData.removeElementAt(index);
      }
   }
   /**
    * Only the first row whose text equals strItem is removed, because done stops the scan. A null
    * strItem matches nothing.
    */
   public synchronized void remove(String strItem)
   {
      boolean                 done = false;
      int                     index = 0;
      int                     itemCount = getItemCount();
   
      while ( !done && (index < itemCount))
      {
         if (getItem(index).equals(strItem))
         {
            remove(index);
            done = true;
         }
         index++;
      }
   }      
   public void remove(int index) { delItem(index); }
   public void removeAll() { super.removeAll(); vecData.removeAllElements(); }

   public synchronized void replaceItem(String strItem, int index)
   {
      bReplacing = true;
      super.replaceItem(strItem, index);
      bReplacing = false;
   }
   /**
    * Sets the row's text and its data object together.
    */
   public synchronized void ReplaceItem(String strItem, int index,
      Object newObject)
   {
      super.replaceItem(strItem, index);
      vecData.setElementAt(newObject, index);
   }

   public String GetLabel()
   {
      String                  strLabel = null;

      if (label != null)
      {
         strLabel = label.getText();
      }
      return (strLabel);
   }
   public void actionPerformed(ActionEvent e)
   {
      TakeAction();
   }
   public void TakeAction()
   {
      if ( !bTakingAction)
      {
         bTakingAction = true;
         CMisc.TakeAnAction(this, containerParent);
         bTakingAction = false;
      }
   }
   public void itemStateChanged(ItemEvent e)
   {
      if (containerParent != null)
      {
         switch (e.getStateChange())
         {
            case ItemEvent.SELECTED:   containerParent.Select(e);   break;
            case ItemEvent.DESELECTED: containerParent.Deselect(e); break;
         }
      }
   }
   /**
    * These do nothing for a list and always report success.
    */
   public boolean Increment(int nFactor) { return (true); }
   public boolean Decrement(int nFactor) { return (true); }
   public IControlGroup GetControlGroup() { return (cg); }
   public IControlGroup SetControlGroup(IControlGroup newCG)
   {
      return (cg = newCG);
   }
   /**
    * Enabling always goes through. Disabling only acts if the list is still enabled, so a second
    * disable does not reset focus again.
    */
   public void setEnabled(boolean fEnabled)
   {
      if (fEnabled || isEnabled())
      {
         super.setEnabled(fEnabled);
         if ( !fEnabled) ResetFocus();  // Might be in trouble.
         if (label != null)
         {
            label.setEnabled(fEnabled);
         }
      }
   }
   /**
    * Showing always goes through. Hiding only acts if the list is visible, which keeps focus from
    * being reset twice.
    */
   public void setVisible(boolean fVisible)
   {
      if (fVisible || isVisible())
      {
         super.setVisible(fVisible);
         if ( !fVisible) ResetFocus();  // Might be in trouble.
         if (label != null)
         {
            label.setVisible(fVisible);
         }
      }
   }
   public int SetID(int newID) { return (id = newID); }
   public int GetID() { return (id); }
   public void SetDialog(IDialog idialog) { containerParent = idialog; }
   public void ResetFocus() { CMisc.ResetFocus(containerParent, this); }
   public String GetStatusString() { return (strStatus); }
   public String SetStatusString(String newString)
   {
      return (strStatus = newString);
   }
   public Container GetContainer() { return (cont); }
   public void SetContainer(Container newValue) { cont = newValue; }
}
