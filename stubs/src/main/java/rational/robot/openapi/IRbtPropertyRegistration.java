// Stand-in for Rational Robot's rational.robot.openapi.IRbtPropertyRegistration (the test tool
// can't be had here): what a proxy reports each property of its widget to.
package rational.robot.openapi;

public interface IRbtPropertyRegistration {
    void registerProperty(String name, Object value) throws RbtInvalidPropertyType;

    /** A list-valued property: the first count entries of values. */
    void registerProperty(String name, Object[] values, int count) throws RbtInvalidPropertyType;
}
