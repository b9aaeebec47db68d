/*
 * Exposes a multi-line entry field to the Robot test API. setObject takes the inner main panel and
 * also finds the edit field that owns it, and every other method reads from one of these two
 * objects. Text, selection, read-only state, focus, scrollbars, input validation and colours come
 * from the panel, while the parent, border colours, border type, the OIS object and the font
 * specification come from the owning edit field. registerProperties lets the base class answer
 * first, then answers either one named property or, when its flag is set, every property. Both
 * fields are set only by setObject, so it must be called before any other method.
 */
package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$2.$$1.AbstractWidget;
import com.fenbefen.winja.$$2.$$1.EditField;
import com.fenbefen.winja.$$2.$$1.JWMultilineMainPanel;
import com.fenbefen.winja.$$1.$$1.ScrollBar;

import rational.robot.openapi.IRbtContainer;
import rational.robot.openapi.IRbtEditBox;
import rational.robot.openapi.IRbtPropertyRegistration;
import rational.robot.openapi.RbtInvalidPropertyType;

/** Very basic implementation of the Multiline Entryfield as provided by the JWMultilineMainPanel class.
 *  Implements:
 *      Child and Parent functionality
 *      Properties
 *
 *  Minimal setting of properties is supported (right now).
 * */
public class MultilineProxy extends BaseProxy implements IRbtEditBox, IRbtContainer
{
    /**
     * The inner panel handed to setObject; most reads, and the only write (SetProperty), go to it.
     */
    private JWMultilineMainPanel mainPanel;

    /**
     * Owner of mainPanel, cast to EditField; this is what the base class is given and what
     * getParent climbs from.
     */
    private EditField multiline;

    /** Sets the object that this proxy handles. It must be of class JWMultilineMainPanel */
    public void setObject(Object object){
        RoboDebug.trace(this, 0);
        if (object instanceof JWMultilineMainPanel){
            mainPanel = (JWMultilineMainPanel) object;
            // getOwner returns an AbstractWidget, so an owner that is not an EditField throws
            // ClassCastException here, before the base class is told anything.
            multiline = (EditField) mainPanel.getOwner();
        } else {
            // On a wrong type neither field is changed, so both keep their earlier values, which
            // are null on a fresh proxy, and every later method that reads them depends on that.
            ignore("JWMultilineMainPanel expected...");
        }

        // The base class receives the owning edit field, not the panel that was passed in, so any
        // base-class behaviour built on its stored object sees the edit field.
        super.setObject(multiline);
    }

    /** Returns a name built from the identifier of the multi-line entryfield. */
    public String getProgrammaticName(boolean arg) {
        RoboDebug.trace(this, 1);

        AbstractWidget comp = mainPanel.getOwner();

        // The name is the fixed prefix plus the owner's identifier; an owner whose getId gives 42
        // yields ".JWMultiline_42".
        return ".JWMultiline_" + comp.getId();
    }

    /** Returns the selected text of the entryfield */
    public String getSelectedText() {
        RoboDebug.trace(this, 1);
        return mainPanel.getSelectedText();
    }

    /** Returns the text of the entryfield */
    public String getText() {
        RoboDebug.trace(this, 1);
        return mainPanel.getText();
    }

    /** Returns the parent of the multi-line component */
    public Object getParent() {
        RoboDebug.trace(this, 1);
        // The parent is taken from the owning edit field, so the panel itself never appears
        // between this element and its container.
        return multiline.getParent();
    }

    // Enabled state follows the editable state.
    public boolean isEnabled(){
        RoboDebug.trace(this, 1);
        // A read-only field therefore reports itself as disabled, because isEditable is the
        // negation of isReadOnly.
        return isEditable();
    }
    public boolean isEditable(){
        RoboDebug.trace(this, 1);
        return !mainPanel.isReadOnly();
    }

    public boolean hasFocus(){
        RoboDebug.trace(this, 1);
        return mainPanel.hasFocus();
    }

    // General handling for getting the number of children
    /** Return the number of scrollbars (children) available for this JWMultilineMainPanel.*/
    public int getChildCount() {
        RoboDebug.trace(this, 1);
        // Each scrollbar the panel currently has counts once, so the result is 0, 1 or 2.
        int count = 0;
        if (mainPanel.getHorizontalScrollBar() != null) count++;
        if (mainPanel.getVerticalScrollBar() != null) count++;
        return count;
    }

    /** Return the correct RbtElement for a specific element */
    public Object getChild(int index) {
        RoboDebug.trace(this, 1);
        // The range check calls getChildCount, which reads both scrollbars again; index 1 passes
        // only when both bars exist.
        if (index < 0 || index >= getChildCount()) return null;

        ScrollBar horizontalScrollBar = mainPanel.getHorizontalScrollBar();
        ScrollBar verticalScrollBar = mainPanel.getVerticalScrollBar();

        // Index 0 is the horizontal bar when there is one, otherwise the vertical bar; with only a
        // vertical bar, getChild(0) returns it and getChild(1) has already been rejected above.
        if (index == 0){
            if (horizontalScrollBar == null)
                return verticalScrollBar;
            else
                return horizontalScrollBar;
        } else {
            // Index 1 means the vertical bar, which comes second because the horizontal bar takes
            // index 0.
            if (horizontalScrollBar == null)
                return null;
            else
                return verticalScrollBar;
        }

    }

    // Here we need to fill in the properties for an JWMultiline
    protected boolean registerProperties(
        String registerName,
        IRbtPropertyRegistration registration,
        boolean flag
    ) {
        RoboDebug.trace(this, 1);

        // The base class goes first; if it reports the request as handled, this list is skipped
        // and the method returns true at the end.
        if (!super.registerProperties(registerName, registration, flag)){
            try{
                // Because && binds tighter than ||, each test below reads flag || (!registered &&
                // name matches): with flag set every block runs and registers its property,
                // without it only the first block whose name matches runs, and registered then
                // shuts out the rest.
                boolean registered = false;

                // Data
                if (flag || !registered && registerName.equals("*Text")) {
                    // bestand: *Text
                    registered = true;

                    registration.registerProperty("*Text", mainPanel.getText());
                }

                if (flag || !registered && registerName.equals("*Text.Selected")) {
                    // bestand: *Text.Selected
                    registered = true;

                    String str = mainPanel.getSelectedText();
                    // When there is no selection the panel may return null; an empty string is
                    // registered in its place.
                    if (str == null) str = "";
                    registration.registerProperty("*Text.Selected", str);
                }

                if (flag || !registered && registerName.equals("*Text.Selectable")) {
                    // bestand: *Text.Selectable
                    registered = true;

                    // Selectable is the inverse of read-only, so this value and *Text.ReadOnly
                    // always come out opposite.
                    registration.registerProperty("*Text.Selectable",
                                                  new Boolean(!mainPanel.isReadOnly()));
                }

                if (flag || !registered && registerName.equals("*Text.ReadOnly")) {
                    // bestand: *Text.ReadOnly
                    registered = true;

                    registration.registerProperty("*Text.ReadOnly",
                                                  new Boolean(mainPanel.isReadOnly()));
                }

                if (flag || !registered && registerName.equals("*Text.Multiline")) {
                    // bestand: *Text.Multiline
                    registered = true;

                    // The value is fixed at true for every field this proxy handles.
                    registration.registerProperty("*Text.Multiline", new Boolean(true));
                }

                if (flag || !registered && registerName.equals("*Focused")){
                    // bestand: *Focused
                    registered = true;
                    registration.registerProperty("*Focused",
                                                  new Boolean(mainPanel.hasFocus()));
                }

                //Entry.Automatic
                if (flag || !registered && registerName.equals("Entry.Automatic.AutoTab")){
                    // bestand: Entry.Automatic.AutoTab
                    registered = true;
                    registration.registerProperty("Entry.Automatic.AutoTab",
                                                  new Boolean(mainPanel.isAutoTab()) );
                }
                if (flag || !registered && registerName.equals("Entry.Automatic.OvertypeMode")){
                    // bestand: Entry.Automatic.OvertypeMode
                    registered = true;
                    registration.registerProperty("Entry.Automatic.OvertypeMode",
                                                  new Boolean(mainPanel.isOvertypeMode()) );
                }


                //Entry.InputValidation
                if (flag || !registered && registerName.equals("Entry.InputValidation.Length")){
                    // bestand: Entry.InputValidation.Length
                    registered = true;
                    registration.registerProperty("Entry.InputValidation.Length",
                                                  new Integer(mainPanel.getMaxLength()) );
                }


                if (flag || !registered && registerName.equals("Entry.InputValidation.Type")){
                    // bestand: Entry.InputValidation.Type,
                    registered = true;
                    // The numeric validation type is turned into a name by describeInputType.
                    registration.registerProperty("Entry.InputValidation.Type",
                                                   describeInputType(mainPanel.getInputMode()));
                }

                if (flag || !registered && registerName.equals("Entry.InputValidation.CheckEachChar")){
                    // Bestand: Entry.InputValidation.CheckEachChar
                    registered = true;
                    registration.registerProperty("Entry.InputValidation.CheckEachChar",
                                                  new Boolean(mainPanel.isFilterChars()));
                }

                if (flag || !registered && registerName.equals("Entry.InputValidation.RequiredEntry")){
                    // Bestand: Entry.InputValidation.RequiredEntry
                    registered = true;
                    registration.registerProperty("Entry.InputValidation.RequiredEntry",
                                                  new Boolean(mainPanel.isRequired()));
                }


                if (flag || !registered && registerName.equals("Entry.CursorPosition")){
                    // bestand: Entry.CursorPosition, // string of three values.
                    registered = true;
                    String str;
                    // The panel's focus-select mode is turned into a name: 1 gives "Beginning", 2
                    // "End", 3 "Preselect", and any other value "<Error>", which is then
                    // registered like a real value.
                    switch (mainPanel.getFocusSelectMode()){
                        case 1 : str = "Beginning"; break;
                        case 2 : str = "End"; break;
                        case 3 : str = "Preselect"; break;

                        default : str = "<Error>";
                    }

                    registration.registerProperty("Entry.CursorPosition", str);
                }


                /* Appearance */
                if (flag || !registered && registerName.equals("Appearance.Focus.Foreground")){
                    // bestand: Appearance.Focus.Foreground
                    registered = true;
                    registration.registerProperty("Appearance.Focus.Foreground",
                                                  mainPanel.getSelectionTextColor());
                }
                if (flag || !registered && registerName.equals("Appearance.Focus.Background")){
                    // bestand: Appearance.Focus.Background
                    registered = true;
                    registration.registerProperty("Appearance.Focus.Background",
                                                  mainPanel.getSelectionBackground());
                }

                if (flag || !registered && registerName.equals("Appearance.Border.Focus")){
                    // bestand: Appearance.Border.Focus
                    registered = true;
                    // Border colours come from the owning edit field, which is asked for the
                    // focused colour (true) here and the unfocused colour (false) below.
                    registration.registerProperty("Appearance.Border.Focus",
                                                  multiline.getColorFor(true) );
                }
                if (flag || !registered && registerName.equals("Appearance.Border.NonFocus")){
                    // bestand: Appearance.Border.NonFocus
                    registered = true;
                    registration.registerProperty("Appearance.Border.NonFocus",
                                                  multiline.getColorFor(false) );
                }

                if (flag || !registered && registerName.equals("Appearance.Options.Border")){
                    // bestand: Appearance.Options.Border
                    registered = true;
                    registration.registerProperty("Appearance.Options.Border",
                                                  new Boolean(multiline.hasStandardType()));
                }

                if (flag || !registered && registerName.equals("Appearance.Options.SimpleBorder")){
                    // bestand: Appearance.Options.SimpleBorder
                    registered = true;
                    registration.registerProperty("Appearance.Options.SimpleBorder",
                                                  new Boolean(multiline.isWideType()));
                }

                if (flag || !registered && registerName.equals("Appearance.Options.TransparentBackground")){
                    // bestand: Appearance.Options.TransparentBackground
                    registered = true;
                    registration.registerProperty("Appearance.Options.TransparentBackground",
                                                  new Boolean(mainPanel.isOwnerReady()));

                }

                if (flag || !registered && registerName.equals("Options.OISObject")){
                    // bestand: Options.OISObject
                    registered = true;
                    // With no OIS object an empty string is registered, so this property always
                    // gets a value.
                    if (multiline.getOisObject() != null)
                        registration.registerProperty("Options.OISObject",
                                                      multiline.getOisObject().getName() );
                    else
                        registration.registerProperty("Options.OISObject", "");
                }

                // Style...
                // Font ================================================================================================

                if (multiline.getFontSpec().useBitmap) {
                  // The edit field's font specification decides which font blocks exist; in this
                  // bitmap branch the size is the bitmap font's height, bold and italic are
                  // derived from the family through isBold and isItalic, and only this branch
                  // registers Style.Font.File.
                  if (flag || !registered && registerName.equals("Style.Font.TypeUsed")){
                    // bestand: Style.Font.TypeUsed
                    registered = true;
                    registration.registerProperty("Style.Font.TypeUsed", "SEAGULL Font");
                  }

                  if (flag || !registered && registerName.equals("Style.Font.File")){
                    // bestand: Style.Font.File
                    registered = true;
                    registration.registerProperty("Style.Font.File",
                                                  multiline.getFontSpec().bitmapFont.getBaseName());
                  }

                  if (flag || !registered && registerName.equals("Style.Font.FaceName")){
                    // bestand: Style.Font.FaceName
                    registered = true;
                    registration.registerProperty("Style.Font.FaceName",
                                                  multiline.getFontSpec().bitmapFont.getFontName());
                  }

                  if (flag || !registered && registerName.equals("Style.Font.Size")){
                    // bestand: Style.Font.Size
                    registered = true;
                    registration.registerProperty("Style.Font.Size",
                        new Integer(multiline.getFontSpec().bitmapFont.getHeight()));
                  }

                  if (flag || !registered && registerName.equals("Style.Font.Bold")){
                    // bestand: Style.Font.Bold
                    registered = true;
                    registration.registerProperty("Style.Font.Bold",
                        new Boolean(isBold(multiline.getFontSpec().family)));
                  }

                  if (flag || !registered && registerName.equals("Style.Font.Italic")){
                    // bestand: Style.Font.Italic
                    registered = true;
                    registration.registerProperty("Style.Font.Italic",
                        new Boolean(isItalic(multiline.getFontSpec().family)));
                  }
                } else {
                  // In the JVM-font branch every value comes from the specification's font object,
                  // and Style.Font.File has no block, so a request for that name ends with
                  // registered false.
                  if (flag || !registered && registerName.equals("Style.Font.TypeUsed")){
                    // bestand: Style.Font.TypeUsed
                    registered = true;
                    registration.registerProperty("Style.Font.TypeUsed", "JVM Font");
                  }

                  if (flag || !registered && registerName.equals("Style.Font.FaceName")){
                    // bestand: Style.Font.FaceName
                    registered = true;
                    registration.registerProperty("Style.Font.FaceName",
                                                  multiline.getFontSpec().font.getFamily());
                  }

                  if (flag || !registered && registerName.equals("Style.Font.Size")){
                    // bestand: Style.Font.Size
                    registered = true;
                    registration.registerProperty("Style.Font.Size",
                        new Integer(multiline.getFontSpec().font.getSize()));
                  }

                  if (flag || !registered && registerName.equals("Style.Font.Bold")){
                    // bestand: Style.Font.Bold
                    registered = true;
                    registration.registerProperty("Style.Font.Bold",
                        new Boolean(multiline.getFontSpec().font.isBold()));
                  }

                  if (flag || !registered && registerName.equals("Style.Font.Italic")){
                    // bestand: Style.Font.Italic
                    registered = true;
                    registration.registerProperty("Style.Font.Italic",
                        new Boolean(multiline.getFontSpec().font.isItalic()));
                  }

                }

                // Underlining is read from the panel rather than from the font specification, so
                // this block applies in both font branches.
                if (flag || !registered && registerName.equals("Style.Font.Underlined")){
                    // bestand: Style.Font.Underlined
                    registered = true;
                    registration.registerProperty("Style.Font.Underlined",
                                                  new Boolean(mainPanel.isUnderlined()));
                }

                // ================================================================================================

                if (flag || !registered && registerName.equals("Style.Color.Background")){
                    // Bestand: Style.Color.Background
                    registered = true;
                    registration.registerProperty("Style.Color.Background", mainPanel.getBackground());
                }

                if (flag || !registered && registerName.equals("Style.Color.Foreground")){
                    // Bestand: Style.Color.Foreground
                    registered = true;
                    registration.registerProperty("Style.Color.Foreground", mainPanel.getForeground());
                }

                // True only when a single named property was found and registered; a full
                // enumeration (flag set) and an unknown name both return false.
                return (registered && !flag);
           }catch(RbtInvalidPropertyType e){
               System.err.println("RbtInvalidPropertyType exception in EnumerateProperties");
               // A property type error, like any other failure below, is reported as handled by
               // returning true, and all blocks after the failing one are skipped.
               return true;
           } catch( Throwable ex) {
               System.err.println("Exception when registering properties for multi-line entryfield.");
               return true;
           }
        }
        // Reached only when the base class has already handled the request.
        return true;
    }

    public void SetProperty(String registerName, Object value) {
        RoboDebug.trace(this, 1);

        // Only the key "Text", without the asterisk used in registerProperties, is acted on; the
        // value must be a String or the cast throws, and every other key is silently ignored.
        if (registerName.equals("Text")){
            mainPanel.setText((String) value);
        }
    }

}// End class MultilineProxy
