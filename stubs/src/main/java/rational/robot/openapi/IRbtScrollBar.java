// Stand-in for Rational Robot's rational.robot.openapi.IRbtScrollBar (the test tool can't be had here):
// a marker the tool uses to know what kind of control a proxy stands for. The program calls
// none of its members itself.
package rational.robot.openapi;

public interface IRbtScrollBar {
}
