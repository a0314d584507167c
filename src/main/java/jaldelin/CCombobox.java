/*
 * Wraps an AWT Choice as a dialog control: CLabelSpin.InitControl attaches its label and
 * container, and items are added from an array. Every selection change, whether from the mouse or
 * from a typed first letter, goes through TakeAction, which forwards to CMisc.TakeAnAction once
 * per distinct selected index. setEnabled and setVisible keep the companion label in step and
 * reset focus when the box is turned off.
 */
package jaldelin;

import java.awt.Choice;
import java.awt.Container;
import java.awt.Label;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class CCombobox extends Choice implements IControl, ItemListener, KeyListener {
	private Label label;
	private String strStatus;
	private IDialog containerParent;
	private int id;
	private int nValuePrev = -1;
	/**
	 * -1 marks "no explicit default", and InitCombobox selects an item only when given a different
	 * value.
	 */
	private static int nDefaultInit = -1;
	private IControlGroup cg;
	private boolean bTakingAction = false;
	private Container cont;


	public static int GetDefaultInit() { return nDefaultInit; }
	public CCombobox() {};
	public CCombobox( int nID, String strLabel, Container cont ) { InitCombobox( nID, strLabel, cont, 0, null, GetDefaultInit() ); }
	public CCombobox( int nID, String strLabel, Container cont, int nItems, String[] strItemArray ) {
		InitCombobox( nID, strLabel, cont, nItems, strItemArray, GetDefaultInit() );
	}
	public CCombobox( int nID, String strLabel, Container cont, int nItems, String[] strItemArray, int nDefaultInit ) {
		InitCombobox( nID, strLabel, cont, nItems, strItemArray, nDefaultInit );
	}

	private boolean InitCombobox( int nID, String strLabel, Container cont, int nItems, String[] strItemArray,
		int nDefaultInit ) {
		CLabelSpin labelSpin = CLabelSpin.InitControl( this, nID, strLabel, cont, false );
		if ( labelSpin != null ) {
			label = labelSpin.GetLabel();
			addItemListener( this );
			addKeyListener( this );
			// If the dialog held at this point is itself an ItemListener, it also receives this
			// box's item events.
			if ( containerParent instanceof ItemListener )
				addItemListener( ( ItemListener )containerParent );
			if ( nItems > 0 && strItemArray != null ) {
				for ( int i = 0; i < nItems; i++ )
					addItem( strItemArray[i] );
			}
			// For example, passing 3 selects the fourth item. Passing -1 leaves whatever AWT
			// selected when the first item was added.
			if ( nDefaultInit != GetDefaultInit() )
				select( nDefaultInit );
		}
		return ( labelSpin != null ) ? true : false;
	}

	public void itemStateChanged( ItemEvent itemEvent ) { TakeAction(); }
	public void TakeAction() {
		int nValue = getSelectedIndex();
		// bTakingAction blocks re-entry while the action runs, and nValuePrev suppresses repeats.
		// If keyPressed and itemStateChanged both report the same index, the action fires only
		// once.
		if ( !bTakingAction && nValue != nValuePrev ) {
			bTakingAction = true;
			CMisc.TakeAnAction( this, containerParent );
			bTakingAction = false;
			nValuePrev = nValue;
		}
	}

	public void keyTyped( KeyEvent keyEvent ) {}
	public void keyPressed( KeyEvent keyEvent ) {
		int i = 0;
		char c = Character.toLowerCase( keyEvent.getKeyChar() );
		int nItems = getItemCount();
		while ( i < nItems && Character.toLowerCase( getItem( i ).charAt( 0 ) ) != c ) i++;
		if ( i < nItems ) { select( i ); TakeAction(); }
	}
	public void keyReleased( KeyEvent keyEvent ) {}

	public void addItem( String item ) { if ( item != null ) super.addItem( item ); }
	/**
	 * Out-of-range indexes are ignored, so callers may pass unchecked values.
	 */
	public void select( int i ) { if ( ValidIndex( i ) ) super.select( i ); }

	public boolean ValidIndex( int i ) {
		if ( i >= 0 && i < getItemCount() ) return true;
		else return false;
	}

	public String GetLabel() { if ( label != null ) return label.getText(); else return null; }
	public boolean Increment( int i ) { return true; }
	public boolean Decrement( int i ) { return true; }

	public IControlGroup GetControlGroup() { return cg; }
	public IControlGroup SetControlGroup( IControlGroup cg ) { return ( this.cg = cg ); }

	public void setEnabled( boolean b ) {
		// Disabling a box that is already disabled does nothing, while enabling always goes
		// through. Focus is reset after disabling so it does not stay on an inactive control.
		if ( b || isEnabled() ) {
			super.setEnabled( b );
			if ( !b ) ResetFocus();
			if ( label != null )
				label.setEnabled( b );
		}
	}

	public void setVisible( boolean b ) {
		// Hiding a box that is already hidden does nothing, and focus is reset after hiding.
		if ( b || isVisible() ) {
			super.setVisible( b );
			if ( !b ) ResetFocus();
			if ( label != null )
				label.setVisible( b );
		}
	}

	public int SetID( int c ) { return ( id = c ); }

	public int GetID() { return id; }

	public void ResetFocus() { CMisc.ResetFocus( containerParent, this ); }

	public String GetStatusString() { return strStatus; }

	public String SetStatusString( String str ) { return ( strStatus = str ); }

	public Container GetContainer() { return cont; }
	public void SetContainer( Container cont ) { this.cont = cont; }

	public void SetDialog( IDialog containerParent ) { this.containerParent = containerParent; }


}
