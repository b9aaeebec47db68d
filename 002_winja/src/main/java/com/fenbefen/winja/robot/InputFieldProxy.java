/*
 * Adapts an InputField to the robot edit-box interface: setObject stores the field in jwInput, and
 * every query method and the property enumeration then read that field's state through it.
 * registerProperties lets the base class try first, then checks its own property names in
 * sequence, then a shared style-property step. In single-lookup mode it returns true once a name
 * is registered; in enumerate-all mode it registers every property and returns false. SetProperty
 * writes back only the "*Text" value. Because the other methods dereference jwInput without
 * checks, setObject must run with an InputField before they are used.
 */
package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$2.$$1.InputField;

import rational.robot.openapi.IRbtEditBox;
import rational.robot.openapi.IRbtPropertyRegistration;
import rational.robot.openapi.RbtInvalidPropertyType;

/**
 *  JWInput extensions
 */
public class InputFieldProxy extends BaseProxy implements IRbtEditBox {

  // the input field to be handled
  private InputField jwInput;

  /**
   * Register the object to be handled.
   * @param obj Object
   */
  public void setObject(Object obj) {
    // Registration traces at level 0, while the query methods below trace at level 1.
    RoboDebug.trace(this,0);
    
    // accept JWInput only 
    if(obj instanceof InputField) {  
      // A typed reference lets later methods call InputField members without casting each time.
      jwInput = (InputField)obj;
    } else {
      // Any other type is reported through ignore and jwInput keeps its previous value, but the
      // object is still passed to the base class below.
      this.ignore("JWInput expected...");
    }
    // pass to super
    super.setObject(obj);
  }

  /**
   * IRbtEditBox impl.
   */     
  @Override  
  public boolean isEnabled() {
    RoboDebug.trace(this,1);
    // Enabled state is defined by the same inner-input check as isEditable.
    return isEditable();
  }


  /**
   * IRbtEditBox impl.
   */     
  public boolean hasFocus() { 
    RoboDebug.trace(this,1);
    return jwInput.isFocused();
  }

  /**
   * IRbtEditBox impl.
   */     
  public boolean isEditable() { 
    RoboDebug.trace(this,1);
    return jwInput.input.isEditable();
  }

  /**
   * IRbtEditBox impl.
   */     
  public String getText() { 
    RoboDebug.trace(this,1);
    // The text comes from getValue at index 0, not from the inner input's getText used by the
    // "*Text" property.
    return jwInput.getValue(0);
  }

  /**
   * IRbtEditBox impl.
   */     
  public String getSelectedText() { 
    RoboDebug.trace(this,1);
    return jwInput.getBox().getSelectedText();
  }

  /**
  * IRbtProgrammatic impl.
  */  
  @Override
  public String getProgrammaticName(boolean fullyQualified) {
    RoboDebug.trace(this,1);
    // The result is "." + "JWInput_" + the field name, so a field named "amount" gives
    // ".JWInput_amount". The fullyQualified flag is not consulted.
    return new StringBuffer(".").append(
      "JWInput_").append(
      jwInput.getName()).toString();
  }



  /**
   * IRbtPropertyEnumeration impl.
   */
  @Override
  protected boolean registerProperties(String propName, IRbtPropertyRegistration propReg, boolean returnAll) {
    RoboDebug.trace(this,1);
    // If the base class reports the name as handled, none of the local blocks run and the method
    // returns true at the end.
    if (!super.registerProperties(propName, propReg, returnAll)) {
      try {
        // check if any property was registered
        boolean propFound = false; 

        if(returnAll || (!propFound && propName.equals("*Text"))) {
          propFound = true;
          if(jwInput.input.isMasked()) {
            // A masked field reports the string that asterisks builds from the text length, not
            // the text itself. For "abcd" that is asterisks(4).
            propReg.registerProperty("*Text", asterisks(jwInput.input.getText().length()));
          } else { 
            propReg.registerProperty("*Text", jwInput.input.getText());
          }
        }

        if(returnAll || (!propFound && propName.equals("*Text.Selected"))) {
          propFound = true;
          String sel = jwInput.input.getSelectedText();
          // Selection is reported only while the field has focus; otherwise it is an empty string.
          if(!jwInput.isFocused()) {
            sel = "";
          }     
          // A null selection is also mapped to an empty string, so this property is never
          // registered as null.
          if (sel == null) {
            sel = "";
          }     
          propReg.registerProperty("*Text.Selected", sel);
        }

        if(returnAll || (!propFound && propName.equals("*Text.ReadOnly"))) {
          propFound = true;
          propReg.registerProperty("*Text.ReadOnly", new Boolean(jwInput.input.readOnly));
        }

        if(returnAll || (!propFound && propName.equals("*Text.Selectable"))) {
          propFound = true;
          propReg.registerProperty("*Text.Selectable", new Boolean(jwInput.input.selectable));
        }

        if(returnAll || (!propFound && propName.equals("*Text.Multiline"))) {
          propFound = true;
          // Multiline is a constant false, not read from the field.
          propReg.registerProperty("*Text.Multiline", new Boolean(false));
        }

        if(returnAll || (!propFound && propName.equals("*Focused"))) {
          propFound = true;
          propReg.registerProperty("*Focused", new Boolean(jwInput.isFocused()));
        }

        if(returnAll || (!propFound && propName.equals("Entry.Automatic.AutoTab"))) {
          propFound = true;
          propReg.registerProperty("Entry.Automatic.AutoTab", new Boolean(jwInput.input.isAutoAdvance()));
        }

        if(returnAll || (!propFound && propName.equals("Entry.Automatic.OvertypeMode"))) {
          propFound = true;
          propReg.registerProperty("Entry.Automatic.OvertypeMode", new Boolean(jwInput.input.isOvertypeMode()));
        }

        if(returnAll || (!propFound && propName.equals("Entry.Automatic.ClearNext"))) {
          propFound = true;
          propReg.registerProperty("Entry.Automatic.ClearNext", new Boolean(jwInput.isNavigating()));
        }

        if(returnAll || (!propFound && propName.equals("Entry.InputValidation.Length"))) {
          propFound = true;
          propReg.registerProperty("Entry.InputValidation.Length", new Integer(jwInput.input.getMaxLength()));
        }

        if(returnAll || (!propFound && propName.equals("Entry.InputValidation.Type"))) {
          propFound = true;
          propReg.registerProperty("Entry.InputValidation.Type", BaseProxy.describeInputType(jwInput.input.getCharFilterMode()));
        }

        if(returnAll || (!propFound && propName.equals("Entry.InputValidation.CheckEachChar"))) {
          propFound = true;
          propReg.registerProperty("Entry.InputValidation.CheckEachChar", new Boolean(jwInput.input.isMasked()));
        }

        if(returnAll || (!propFound && propName.equals("Entry.InputValidation.RequiredEntry"))) {
          propFound = true;
          propReg.registerProperty("Entry.InputValidation.RequiredEntry", new Boolean(jwInput.input.isRequired()));
        }

        if(returnAll || (!propFound && propName.equals("Entry.CursorPosition"))) {
          propFound = true;
          String pos = null;
          // The alignment code is mapped to a name: 1 gives "Beginning", 2 gives "End" and 3 gives
          // "Preselect". Any other value is registered as "<Error>" rather than failing.
          switch(jwInput.getAlignment()) {
            case 1: pos = "Beginning"; break;
            case 2: pos = "End"; break;
            case 3: pos = "Preselect"; break;
            default: pos = "<Error>";
          }
          propReg.registerProperty("Entry.CursorPosition", pos);
        }

        if(returnAll || (!propFound && propName.equals("Appearance.Focus.Foreground"))) {
          propFound = true;
          propReg.registerProperty("Appearance.Focus.Foreground", jwInput.input.getSelectionForeground());
        }

        if(returnAll || (!propFound && propName.equals("Appearance.Focus.Background"))) {
          propFound = true;
          propReg.registerProperty("Appearance.Focus.Background", jwInput.input.getSelectionBackground());
        }

        if(returnAll || (!propFound && propName.equals("Appearance.Border.Focus"))) {
          propFound = true;
          propReg.registerProperty("Appearance.Border.Focus", jwInput.getColor(true));
        }

        if(returnAll || (!propFound && propName.equals("Appearance.Border.NonFocus"))) {
          propFound = true;
          propReg.registerProperty("Appearance.Border.NonFocus", jwInput.getColor(false));
        }

        if(returnAll || (!propFound && propName.equals("Appearance.Options.Border"))) {
          propFound = true;
          propReg.registerProperty("Appearance.Options.Border", new Boolean(jwInput.hasBorder()));
        }

        if(returnAll || (!propFound && propName.equals("Appearance.Options.SimpleBorder"))) {
          propFound = true;
          propReg.registerProperty("Appearance.Options.SimpleBorder", new Boolean(jwInput.isFlatBorder()));
        }

        if(returnAll || (!propFound && propName.equals("Appearance.Options.TransparentBackground"))) {
          propFound = true;
          propReg.registerProperty("Appearance.Options.TransparentBackground", new Boolean(jwInput.isTransparent()));
        }

        if(returnAll || (!propFound && propName.equals("Appearance.Options.BottomBorderOnly"))) {
          propFound = true;
          propReg.registerProperty("Appearance.Options.BottomBorderOnly", new Boolean(jwInput.isFlatBorder()));
        }

        if(returnAll || (!propFound && propName.equals("Options.OISObject"))) {
          propFound = true;
          // With no OIS object attached, the property is registered as an empty string, so an
          // enumeration still lists it.
          if (jwInput.getOisObject() != null) {
            propReg.registerProperty("Options.OISObject", jwInput.getOisObject().getName());
          } else {
            propReg.registerProperty("Options.OISObject", "");
          }
        }

        // A property registered by the shared-property step counts as found for a single lookup.
        if(this.registerStyleProperties(propName, propReg, jwInput, returnAll)) {
          return !returnAll; // returnAll=TRUE enum all (returns false); returnAll=FALSE return after 1st prop found
        }

        // For example, a single lookup of "*Focused" registers it and returns true. An unknown
        // name leaves propFound false and returns false. An enumerate-all call returns false even
        // though everything was registered.
        return( (propFound && !returnAll) ? true : false ); // returnAll=TRUE enum all (returns false); returnAll=FALSE return after 1st prop found
      
      } catch (RbtInvalidPropertyType ipt) {
        // Both failure paths log to standard error and return true, the same value a successful
        // single lookup returns.
        System.err.println("RbtInvalidPropertyType exception in EnumerateProperties");
        return true;
      } catch (Throwable t) {
        System.err.println("Exception when registering properties for inputfield.");
        return true;
      }
    }
    // Reached only when the base class already handled the request.
    return true;
  }
  
  /**
   * IRbtPropertySet impl.
   */
  public void SetProperty(String propName, Object propValue) {
    RoboDebug.trace(this,1);

    // Only "*Text" is applied, and any other name is ignored without error. The value is cast to
    // String, so a non-String value throws ClassCastException.
    if(propName.equals("*Text")) {
      jwInput.setTextValue((String)propValue, true);
    }
    return;
  }

}
