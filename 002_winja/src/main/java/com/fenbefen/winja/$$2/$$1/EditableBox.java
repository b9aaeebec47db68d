package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.TextInput;
import com.fenbefen.winja.$$2.WinJaMain;

/**
 * The text input an InputField uses when it edits a ListBox cell (InputField built with ListBox
 * callbacks): a TextInput that knows its field and carries the cell's check state
 * (InputField.setCheckState).
 */
public class EditableBox extends TextInput {

    private final InputField field;
    private boolean checkState;

    public EditableBox(WinJaMain window, InputField field) {
        super(window);
        this.field = field;
    }

    /** Sets the check state of the edited cell and repaints the field that shows it. */
    public void setCheckState(boolean state) {
        checkState = state;
        field.repaint();
    }
}
