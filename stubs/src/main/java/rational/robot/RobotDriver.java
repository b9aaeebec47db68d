// Stand-in for Rational Robot itself, the test tool that drives the program through its proxies
// (it can't be had here). It starts the program (WinJa.main, which records the class-to-proxy
// mappings in JavaClassMapper when this class is on the class path) and then does the tool's
// part: for each window the program shows, it finds the proxy class mapped to the window and to
// each of its widgets, builds the proxy as the tool does (the proxy's no-argument constructor,
// then setObject with the widget), walks the children the container proxies report and prints
// the properties each proxy registers. This module is built before the program, so the program's
// classes are reached by name only.
//
//   java -cp 002_winja/target/classes:stubs/target/classes rational.robot.RobotDriver <system> <port> [-KEY=value ...]
package rational.robot;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import rational.robot.openapi.IRbtContainer;
import rational.robot.openapi.IRbtPropertyRegistration;

public class RobotDriver {

    private final PrintStream out;
    /** The caption each window had when it was last printed. */
    private final Map<Window, String> seen = new IdentityHashMap<>();

    public RobotDriver(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        Class.forName("com.fenbefen.winja.WinJa").getMethod("main", String[].class).invoke(null, (Object) args);
        RobotDriver robot = new RobotDriver(System.out);
        // The tool attaches to each window as it shows, and again when the host loads another
        // screen into it (a new caption); the program ends the run when its session ends.
        while (true) {
            Thread.sleep(1000);
            EventQueue.invokeAndWait(robot::scan);
        }
    }

    /** Prints each mapped window that shows and wasn't printed with its present caption. */
    public void scan() {
        for (Window w : Window.getWindows()) {
            if (!w.isShowing() || JavaClassMapper.GetProxyClass(w.getClass().getName()) == null)
                continue;
            Object proxy = proxyOf(w);
            String caption = String.valueOf(call(proxy, "getCaption"));
            if (caption.equals(seen.get(w)))
                continue;
            seen.put(w, caption);
            print(w, proxy, 0, new IdentityHashMap<>());
            out.flush();
        }
    }

    /** Builds the proxy mapped to the object's class, as the tool does; null when none is mapped. */
    public static Object proxyOf(Object widget) {
        String proxyClass = JavaClassMapper.GetProxyClass(widget.getClass().getName());
        if (proxyClass == null)
            return null;
        try {
            Object proxy = Class.forName(proxyClass).getDeclaredConstructor().newInstance();
            proxy.getClass().getMethod("setObject", Object.class).invoke(proxy, widget);
            return proxy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't build " + proxyClass + " for " + widget.getClass().getName(), e);
        }
    }

    /** The properties the proxy registers, in their order. */
    public static List<String[]> properties(Object proxy) {
        List<String[]> props = new ArrayList<>();
        IRbtPropertyRegistration registration = new IRbtPropertyRegistration() {
            public void registerProperty(String name, Object value) {
                props.add(new String[] {name, String.valueOf(value)});
            }

            public void registerProperty(String name, Object[] values, int count) {
                props.add(new String[] {name, Arrays.toString(Arrays.copyOf(values, count))});
            }
        };
        try {
            proxy.getClass().getMethod("EnumerateProperties", IRbtPropertyRegistration.class).invoke(proxy, registration);
        } catch (ReflectiveOperationException e) {
            props.add(new String[] {"(error)", String.valueOf(e.getCause())});
        }
        return props;
    }

    private void print(Object widget, Object proxy, int depth, Map<Object, Boolean> done) {
        if (done.put(widget, Boolean.TRUE) != null)
            return;
        String indent = "  ".repeat(depth);
        if (proxy == null) {
            // Widgets the program maps no proxy to are walked as the tool's own AWT proxies would.
            if (widget instanceof Container)
                for (Component c : ((Container) widget).getComponents())
                    if (c.isShowing())
                        print(c, proxyOf(c), depth, done);
            return;
        }
        out.println(indent + widget.getClass().getName() + " -> " + proxy.getClass().getName()
                + " (type " + JavaClassMapper.GetType(widget.getClass().getName()) + ")");
        out.println(indent + "  name \"" + call(proxy, "getProgrammaticName", true) + "\", label \"" + call(proxy, "getLabel") + "\"");
        for (String[] p : properties(proxy))
            out.println(indent + "  " + p[0] + " = " + p[1]);
        if (proxy instanceof IRbtContainer) {
            int count = (Integer) call(proxy, "getChildCount");
            for (int i = 0; i < count; i++) {
                Object child = call(proxy, "getChild", i);
                if (child != null)
                    print(child, proxyOf(child), depth + 1, done);
            }
        }
    }

    private static Object call(Object target, String name, Object... args) {
        for (Method m : target.getClass().getMethods())
            if (m.getName().equals(name) && m.getParameterCount() == args.length)
                try {
                    return m.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    return "(" + e.getCause() + ")";
                }
        return null;
    }
}
