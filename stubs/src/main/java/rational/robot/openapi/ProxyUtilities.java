// Stand-in for Rational Robot's rational.robot.openapi.ProxyUtilities (the test tool can't be
// had here): the size of a widget as the tool sees it.
package rational.robot.openapi;

import java.awt.Component;
import java.awt.Dimension;

public final class ProxyUtilities {
    private ProxyUtilities() {
    }

    public static Dimension getSize(Object obj) {
        return obj instanceof Component ? ((Component) obj).getSize() : new Dimension(0, 0);
    }
}
