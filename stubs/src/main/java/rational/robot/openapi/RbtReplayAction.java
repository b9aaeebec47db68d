// Stand-in for Rational Robot's rational.robot.openapi.RbtReplayAction (the test tool can't be
// had here): the action the tool replays on a control, handed through a proxy unchanged.
package rational.robot.openapi;

public class RbtReplayAction {
}
