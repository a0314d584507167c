/*
 * Date picker made of a month combo, a day field and a year field in a row under an optional
 * label, keeping dateCurrent clamped between dateBegin and dateEnd. The three child controls are
 * given this object as their control group. Notify rebuilds a date from their values, clamps it,
 * writes the clamped date back into the fields if it moved, then resets the day field's upper
 * bound for the month and year. The setters for the range and for single parts all end in Notify.
 */
package jaldelin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.Panel;

import ralsania.CDate;
import ralsania.CDays;

public class CDateControl extends Panel implements IControlGroup {
   private Label label;
	private boolean bShowing = true, bEnabled = true, bEnableDays = false;
   private IDialog dialogParent;
   private CDate dateBegin, dateEnd, dateCurrent;
	private CComboMonth comboMonth;
	private CDaysField daysField;
   private CYearsField yearsField;
	
	public CDateControl() {}
	public CDateControl( String labelConst, Container cont, CDate date, CDate dateStart, CDate dateEnd,
		String statusString, int[] indexArray, boolean bEnableDays ) {
		InitDateControl( labelConst, cont, date, dateStart, dateEnd, statusString, indexArray, bEnableDays );
	}
	
	public boolean InitDateControl( String labelConst, Container cont, CDate date, CDate dateStart,
			CDate dateEnd, String statusString, int[] indexArray, boolean bEnableDays ) {
		Panel panel = new Panel();
		boolean bInitialized = false;
		if ( panel != null && cont != null ) {
			// Null bounds fall back to CDate's lowest and highest dates. The bounds are set before
			// the starting date because the local CheckDate clamps against them.
			this.dateBegin = ( dateStart == null ) ? CDate.GetLoDate() : CDate.CheckDate(
				new CDate( dateStart ) );
			this.dateEnd = ( dateEnd == null ) ? CDate.GetHiDate() : CDate.CheckDate(
				new CDate( dateEnd ) );
			this.dateCurrent = ( date == null ) ? new CDate() : CheckDate( new CDate( date ) );
			setLayout( new BorderLayout() );
			// The label and panel are added, and the control registered with the dialog, only
			// after all three children exist.
			if ( bInitialized = InitControls( cont, statusString, indexArray, bEnableDays, panel ) ) {
				if ( labelConst != null && ( label = new Label( labelConst ) ) != null )
					add( "North", label );
				add( "South", panel );
				cont.add( this );
				this.dialogParent = CMisc.IDialogOf( cont );
				this.dialogParent.AddControl( this );
			}
		}
		return bInitialized;
	}
	
	private boolean InitControls( Container cont, String statusString, int[] indexArray, boolean bEnableDays, Panel panel ) {
		boolean bInitialized = false;
		// indexArray must hold at least three IDs, in the order month, day, year.
		comboMonth = new CComboMonth( indexArray[0], "Month", cont, dateCurrent.getMonth() );
		daysField = new CDaysField( indexArray[1], dateCurrent.getDate(), "Day", cont,
			dateCurrent.getMonth(), dateCurrent.getYear() );
		yearsField = new CYearsField( indexArray[2], dateCurrent.getYear(), "Year", cont,
			dateBegin.getYear(), dateEnd.getYear() );
		if ( comboMonth != null && yearsField != null && daysField != null ) {
			panel.add( comboMonth.GetContainer() );
			panel.add( daysField.GetContainer() );
			panel.add( yearsField.GetContainer() );
			comboMonth.SetStatusString( statusString );
			daysField.SetStatusString( statusString );
			yearsField.SetStatusString( statusString );
			comboMonth.SetControlGroup( this );
			daysField.SetControlGroup( this );
			yearsField.SetControlGroup( this );
         // This must run after the children are created because it touches daysField. The day
         // field starts disabled unless bEnableDays is true.
         EnableDays( bEnableDays );
			bInitialized = true;
		}
		return bInitialized;
	}
	
	public boolean Initialized() {
		boolean bInitialized = ( comboMonth != null && daysField != null && yearsField != null ) ? true : false;
		return bInitialized;
	}
	
   public boolean HasComponent( Component component ) {
		boolean bHasComponent = false;
		if ( Initialized() ) {
			bHasComponent = component.equals( comboMonth ) || component.equals( daysField )
				|| component.equals( yearsField );
		}
      return bHasComponent;
   }
   
   /**
    * The assignment both records the flag and applies it to the day field.
    */
   public void EnableDays( boolean bEnable ) { daysField.setEnabled( bEnableDays = bEnable ); }
   
   public boolean AreDaysEnabled() { return bEnableDays; }
   
   private CDate CheckDate( CDate date ) {
      // Clamps in place: with a range 2000 to 2010, a date in 1995 becomes a copy of dateBegin.
      // Because the argument itself is changed, callers pass a new CDate.
      if ( dateBegin != null && date.before( dateBegin ) )
         date.Init( dateBegin );
      else if ( dateEnd != null && date.after( dateEnd ) )
         date.Init( dateEnd );
      return date;
   }
   
   /**
    * True only when clamping a copy leaves the date unchanged, that is, when it already lies in
    * the range.
    */
   private boolean IsDateValid( CDate date ) { return date.equals( CheckDate( new CDate( date ) ) ); }
   
	public void Enable() {
		if ( Initialized() ) {
			comboMonth.setEnabled( true );
			// The day field is re-enabled only if days are allowed.
			daysField.setEnabled( AreDaysEnabled() );
			yearsField.setEnabled( true );
		}
		bEnabled = true;
	}
	
	public void Disable() {
		if ( Initialized() ) {
			comboMonth.setEnabled( false );
			daysField.setEnabled( false );
			yearsField.setEnabled( false );
		}
		bEnabled = false;
	}

	/**
	 * Show(boolean) does not record bShowing; only Show() and Hide() do.
	 */
	public void Show() { Show( true ); bShowing = true; }
	public void Show( boolean b ) {
		if ( Initialized() ) {
			comboMonth.setVisible( b );
			daysField.setVisible( b );
			yearsField.setVisible( b );
		}
	}
	
	public void Hide() { Show( false ); bShowing = false; }
	
   public String GetLabel() { if ( label != null ) return label.getText(); return null; }
   
	public void TakeAction() { if ( dialogParent != null ) dialogParent.TakeAction( this ); }
	
	public void RequestFocus() {
		if ( IsEnabled() )
			comboMonth.requestFocus();
	}
	
	public boolean IsEnabled() { return bEnabled; }
	public boolean IsShowing() { return bShowing; }
	
	/**
	 * Tells whether an ID belongs to one of the three children.
	 */
	public boolean Change( int index ) {
		boolean bChange = false;
		if ( Initialized() && ( index == comboMonth.GetID() || index == daysField.GetID() ||
				index == yearsField.GetID() ) )
			bChange = true;
		return bChange;
	}
	
   public boolean Notify( IControl control ) {
      boolean bNotified = false;
      if ( Initialized() ) {
         // DateWithinRange has already stored the clamped date. When it moved, SetCurrentDate
         // copies it back into the fields before the day limit is updated.
         if ( !DateWithinRange() )
            SetCurrentDate();
         daysField.SetMonthAndYear( dateCurrent.getMonth(), dateCurrent.getYear() );
         bNotified = true;
      }
      return bNotified;
   }
   
	private boolean DateWithinRange() {
		boolean bInRange = false;
		// The day is capped at the month's length before the date is built, so day 31 with a
		// 30-day month becomes 30.
		CDate datetemp = new CDate( yearsField.GetYear(), comboMonth.GetMonth(),
			Math.min( daysField.GetDay(), CDays.GetNumDays( comboMonth.GetMonth(), yearsField.GetYear() ) ) );
		if ( datetemp != null ) {
			CDate dateDuplicate = new CDate( datetemp );
			// dateCurrent always takes the clamped value. The result is true only when clamping
			// changed nothing.
			dateCurrent.Init( CheckDate( dateDuplicate ) );
			bInRange = dateCurrent.equals( datetemp );
		}
		return bInRange;
	}
	
	public void SetCurrentDate( CDate date ) {
		if ( dateCurrent != null && date != null ) {
			// A null date, or a control without a current date, is ignored. Otherwise the date is
			// clamped first and then pushed into the fields.
			dateCurrent.Init( CheckDate( new CDate( date ) ) );
			SetCurrentDate();
		}
	}
	
	private void SetCurrentDate() {
		CDate dateTemp = new CDate( dateCurrent );
		if ( dateTemp == null )
			dateTemp = dateCurrent;
		comboMonth.SetMonth( dateTemp.getMonth() );
		yearsField.SetValue( dateTemp.getYear() );
		daysField.SetValue( dateTemp.getDate() );
	}
	
	public Container GetContainer() { return this; }

	/**
	 * Each part setter writes one field, then Notify re-validates the whole date.
	 */
	public void SetMonths( int nMonth ) { comboMonth.SetMonth( nMonth ); Notify( comboMonth ); }
	public void SetDays( int nDay ) { daysField.SetValue( nDay ); Notify( daysField ); }
	public void SetYears( int nYear ) { yearsField.SetValue( nYear ); Notify( yearsField ); }
	
	/**
	 * Returns the held object itself, so changing it changes this control's date.
	 */
	public CDate GetDate() { return dateCurrent; }
	
	public void SetFirstDate( CDate date ) {
		if ( date != null && dateBegin != null ) {
			// The bound is changed in place, and Notify then re-clamps the current date against
			// it.
			dateBegin.Init( date );
			Notify( comboMonth );
		}
	}
	
	public void SetLastDate( CDate date ) {
		if ( date != null && dateEnd != null ) {
			dateEnd.Init( date );
			Notify( comboMonth );
		}
	}
	
	public void Enable( boolean b ) {
		if ( b ) Enable(); else Disable();
	}
}
