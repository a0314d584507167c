/*
 * A checkbox control that adds itself to a container, optionally joins a CCheckboxGroup, and
 * reports each state change to its IDialog through TakeAction. Inside a group, TakeAction
 * re-selects this box if it ended up unchecked, so clicking a member leaves it selected.
 * requestFocus lets only the checked member of a group take focus; an unchecked one hands focus on
 * through ResetFocus. Disabling or hiding it also moves focus away, and the spin and
 * group-interface methods are stubs.
 */
package jaldelin;

import java.awt.Checkbox;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class CCheckbox extends Checkbox implements IControl,ItemListener
{
	// control variables
	private String strStatus;
	private IDialog containerParent;
	private int id;
	private CCheckboxGroup ccgParent;
	private Container	cont;

	public CCheckbox(){}
	public CCheckbox(int	id,String	sLabel,Container	cont)
	{
		super(sLabel,null,false);
		// The same container serves as both control container and parent, so the box is added to
		// cont.
		InitCheckbox(id,cont,cont);
	}
	public CCheckbox(int	id,String	sLabel,Container	cont,boolean	bState)
	{
		super(sLabel,null,bState);
		InitCheckbox(id,cont,cont);
	}
	public CCheckbox(int	id,String	sLabel,Container	cont,boolean	bState,CCheckboxGroup	ccgParent,
		Container	contParent)
	{
		super(sLabel,ccgParent,bState);
		this.ccgParent = ccgParent;
		InitCheckbox(id,cont,contParent);
	}
	/**
	 * Adds the box to contParent and records it as the container. The listener and InitControl
	 * setup happen only when cont is not null, so a box built with a null cont never reports
	 * changes. Always returns true.
	 */
	private boolean InitCheckbox(int	id,Container	cont,Container	contParent)
	{
		SetID(id);
		if(contParent != null)
		{
			contParent.add(this);
			SetContainer(contParent);
		}
		if(cont != null)
		{
			CLabelSpin.InitControl(this,id,cont);
			addItemListener(this);
		}
		return true;
	}
	// override ItemListener methods
	public void itemStateChanged(ItemEvent	e)
	{
		TakeAction();
	}
	public void TakeAction()
	{
		// In a group, an unchecked box after the change is selected again through the group.
		if(ccgParent != null)
			if(!getState())
				ccgParent.setSelectedCheckbox(this);
		// do after control modification
		if(containerParent != null)
			containerParent.TakeAction(this);
	}

	public void requestFocus()
	{
		boolean	bFocus = true;
		if(ccgParent != null)
		{
			// The assignment takes the checked state, so an unchecked group member does not
			// request focus.
			if(bFocus = getState())
				;
			else
				ResetFocus();
		}
		if(bFocus)
			super.requestFocus();
	}
	// override Checkbox methods
	public String GetLabel()
	{
		return super.getLabel();
	}
	// override IControl methods
	// override spin control methods
	public boolean Increment(int	iAmount)
	{
		// Spin stubs: nothing changes, and success is reported.
		return true;
	}
	public boolean Decrement(int	iAmount)
	{
		return true;
	}
	// override checkbox methods
	public IControlGroup GetControlGroup()
	{
		return null;
	}
	public IControlGroup SetControlGroup(IControlGroup	controlgroup)
	{
		return null;
	}
	// override General methods
	public void setEnabled(boolean	b)
	{
		// Disabling an already disabled box does nothing, so focus is reset only on a real change
		// to disabled.
		if(b || isEnabled())
		{
			super.setEnabled(b);
			if(!b)
				ResetFocus();
		}
	}
	public void setVisible(boolean	b)
	{
		if(b || isVisible())
		{
			super.setVisible(b);
			if(!b)
				ResetFocus();
		}
	}
	public int SetID(int id)
	{
		return this.id = id;
	}
	public int GetID()
	{
		return id;
	}
	public void ResetFocus()
	{
		CMisc.ResetFocus(containerParent,this);
	}
	public String GetStatusString()
	{
		return strStatus;
	}
	public String SetStatusString(String	str)
	{
		return strStatus = str;
	}
	public CCheckboxGroup GetCheckboxGroup()
	{
		return ccgParent;
	}
	public Container GetContainer()
	{
		return cont;
	}
	public void SetContainer(Container	cont)
	{
		this.cont = cont;
	}
	public void SetDialog(IDialog	Dialog)
	{
		containerParent = Dialog;
	}
}
