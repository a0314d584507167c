/*
 * A non-editable CTextField whose TakeAnAction does nothing, so the field only displays text.
 */
package jaldelin;

import java.awt.Container;

public class CStaticTextField extends CTextField {

    /**
     * Static and never changed here, so every instance passes -1 as its ID.
     */
    private static int nID = -1;

    public CStaticTextField() {
        Init();
    }

    public CStaticTextField(String strID, Container contParent) {
        super(nID, strID, contParent, false);

        Init();
    }

    public CStaticTextField(int nCols, String strID, Container contParent) {
        super(nID, nCols, strID, contParent, false);

        Init();
    }

    private void Init() {
        setEditable(false);
    }

    protected void TakeAnAction() {
    }

}
