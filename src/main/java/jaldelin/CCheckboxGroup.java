/*
 * Builds a labelled vertical panel of CCheckbox controls that are each handed this group, adds the
 * panel to the given container and registers the group with the dialog found for that container.
 * Selection is tracked by control ID: SetCurrent and GetCurrent translate between a box's ID from
 * indexArray and the box selected in this AWT CheckboxGroup. Show, Hide, Enable and Disable loop
 * over the boxes and record the flag that IsShowing and IsEnabled later report.
 * GetPreviousCheckbox and GetNextCheckbox step through array positions with wrap-around.
 */
package jaldelin;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

public class CCheckboxGroup extends CheckboxGroup implements IControlGroup {
	private int nBoxes;
	private CCheckbox[] checkboxArray;
	private Label label;
	private boolean bShowing = true;
	private boolean bEnabled = true;
	private IDialog dialogParent;
	private Panel panel;

	public CCheckboxGroup() {
	}

	public CCheckboxGroup( String labelStr, Container container, int nBoxes, int index, String strStatus,
			int[] indexArray, String[] labelArray ) {
		Init( labelStr, container, nBoxes, index, strStatus, indexArray, labelArray );
	}

	public boolean Init( String labelStr, Container container, int nBoxes, int nDefault, String strStatus,
			int[] indexArray, String[] labelArray ) {
		boolean bInitialized = false;
		// The count is stored first. A zero or negative count or a null container skips the whole
		// body, and Init returns false.
		if ( SetNumCheckboxes( nBoxes ) > 0 && container != null && ( panel = new Panel() ) != null ) {
			dialogParent = CMisc.IDialogOf( container );
			// One grid row is kept per box plus one for the label. For example, 3 boxes give a 4
			// by 1 grid, and the label row stays reserved even when labelStr is null.
			panel.setLayout( new GridLayout( GetNumCheckboxes() + 1, 1 ) );
			if ( labelStr != null )
				panel.add( label = new Label( labelStr ) );
			if ( ( checkboxArray = new CCheckbox[GetNumCheckboxes()] ) != null ) {
				// indexArray and labelArray must hold at least nBoxes entries. Box i gets ID
				// indexArray[i], and only the box whose ID equals nDefault is passed true as its
				// initial state.
				for ( short i = 0; i < GetNumCheckboxes(); i++ )
					if ( ( checkboxArray[i] = new CCheckbox( indexArray[i],
							labelArray[i], container, indexArray[i] == nDefault, this, panel ) ) != null )
						checkboxArray[i].SetStatusString( strStatus );
			}
			container.add( panel );
			// Registration with the dialog comes after the panel is in the container, so the group
			// is only registered once it is fully built.
			dialogParent.AddControl( this );
			bInitialized = true;
		}
		return bInitialized;
	}

	public int GetNumCheckboxes() {
		return nBoxes;
	}

	public int SetNumCheckboxes( int nBoxes ) {
		return ( this.nBoxes = nBoxes );
	}

	public boolean HasComponent( Component component ) {
		boolean bHasComponent = false;
		// Matching uses equals and stops at the first hit, so a component outside the group gives
		// false.
		if ( GetNumCheckboxes() > 0 )
			for ( short i = 0; i < GetNumCheckboxes() && !bHasComponent; i++ )
				bHasComponent = component.equals( checkboxArray[i] );
		return bHasComponent;
	}

	public void Enable() {
		Enable( true );
	}

	public void Disable() {
		Enable( false );
	}

	public void Show() {
		Show( true );
	}

	public void Show( boolean bShowing ) {
		if ( GetNumCheckboxes() > 0 )
			for ( short i = 0; i < GetNumCheckboxes(); i++ )
				checkboxArray[i].setVisible( bShowing );
		this.bShowing = bShowing;
	}

	public void Hide() {
		Show( false );
	}

	public CCheckbox GetPreviousCheckbox( CCheckbox checkbox ) {
		CCheckbox prevCheckbox = null;
		int index;
		if ( ( index = GetIndex( checkbox ) ) >= 0 ) {
			// Position 0 wraps to the last box. For example, with 3 boxes the previous of box 0 is
			// box 2. A checkbox outside the group gives null.
			if ( index == 0 )
				index = GetNumCheckboxes() - 1;
			else
				--index;
			prevCheckbox = checkboxArray[index];
		}
		return prevCheckbox;
	}

	public CCheckbox GetNextCheckbox( CCheckbox checkbox ) {
		CCheckbox nextCheckbox = null;
		int index = GetIndex( checkbox );
		if ( index >= 0 ) {
			// The last box wraps to position 0, so with 3 boxes the next of box 2 is box 0.
			if ( index == GetNumCheckboxes() - 1 )
				index = 0;
			else
				++index;
			nextCheckbox = checkboxArray[index];
		}
		return nextCheckbox;
	}

	private int GetIndex( CCheckbox checkbox ) {
		boolean bFound = false;
		int i = 0;
		// The scan stops at the first box equal to the argument; if none matches, -1 is returned.
		for ( ; i < GetNumCheckboxes() && !( bFound = checkbox.equals( checkboxArray[i] ) ); i++ )
			;
		if ( !bFound )
			i = -1;
		return i;
	}

	public boolean SetCurrent( int index ) {
		int i = 0;
		// The search is by control ID, not by array position. With indexArray {7, 8, 9},
		// SetCurrent(8) selects the second box, and an unknown ID leaves the selection as it was
		// and returns false.
		for ( ; i < GetNumCheckboxes() && CMisc.IControlOf( checkboxArray[i] ).GetID() != index; i++ )
			;
		boolean bFound = i < GetNumCheckboxes();
		if ( bFound )
			setSelectedCheckbox( checkboxArray[i] );
		return bFound;
	}

	public int GetCurrent() {
		// Gives 0 when no box is selected; otherwise it gives the selected box's control ID.
		int index = 0;
		Checkbox checkbox = getSelectedCheckbox();
		if ( checkbox != null )
			index = CMisc.IControlOf( checkbox ).GetID();
		return index;
	}

	/**
	 * Unlike SetCurrent, this takes an array position, and anything outside 0 to nBoxes-1 gives
	 * null.
	 */
	public CCheckbox GetCheckbox( int nIndex ) {
		CCheckbox checkbox = null;
		if ( nIndex >= 0 && nIndex < GetNumCheckboxes() )
			checkbox = checkboxArray[nIndex];
		return checkbox;
	}

	public String GetLabel() {
		if ( label != null )
			return label.getText();
		return null;
	}

	public void TakeAction() {
	}

	public void RequestFocus() {
		Component component;
		if ( ( component = getSelectedCheckbox() ) != null )
			component.requestFocus();
	}

	public boolean IsEnabled() {
		return bEnabled;
	}

	public boolean IsShowing() {
		return bShowing;
	}

	public boolean Notify( IControl copyControl ) {
		return true;
	}

	public Container GetContainer() {
		return panel;
	}

	public void Enable( boolean bEnable ) {
		if ( GetNumCheckboxes() > 0 )
			for ( short i = 0; i < GetNumCheckboxes(); i++ )
				checkboxArray[i].setEnabled( bEnable );
		// The flag is stored even when there are no boxes, so IsEnabled reflects the last request.
		bEnabled = bEnable;
	}

}
