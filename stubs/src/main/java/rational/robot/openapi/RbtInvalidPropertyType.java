// Stand-in for Rational Robot's rational.robot.openapi.RbtInvalidPropertyType (the test tool
// can't be had here): thrown when a property value is of a type the tool can't take.
package rational.robot.openapi;

public class RbtInvalidPropertyType extends Exception {
    public RbtInvalidPropertyType(String message) {
        super(message);
    }
}
