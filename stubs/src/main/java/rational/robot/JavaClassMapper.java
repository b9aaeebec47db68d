// Stand-in for Rational Robot's rational.robot.JavaClassMapper (the test tool can't be had here).
// It records the class-to-proxy mappings it is given, as the tool's mapper would before it
// attaches a proxy to each widget it finds.
package rational.robot;

import java.util.HashMap;
import java.util.Map;

public class JavaClassMapper {
    private static final Map<String, String> PROXIES = new HashMap<>();
    private static final Map<String, Integer> TYPES = new HashMap<>();

    public static synchronized void SetClass(String className, int type, String proxyClassName) {
        PROXIES.put(className, proxyClassName);
        TYPES.put(className, type);
    }

    /** The proxy class recorded for a widget class, or null. */
    public static synchronized String GetProxyClass(String className) {
        return PROXIES.get(className);
    }

    /** The control type recorded for a widget class, or -1. */
    public static synchronized int GetType(String className) {
        Integer type = TYPES.get(className);
        return type == null ? -1 : type;
    }
}
