// Uses WinJaBean, the bean without a UI of its own, as an application would: it is given the
// host, port and tunnel port, listens to its bound properties, and starts the session; the
// host's windows open as the session's own frames.
//
//   java -cp 002_winja/target/classes examples/BeanExample.java <host> <port>
import com.fenbefen.winja.bean.WinJaBean;

public class BeanExample {

    public static void main(String[] args) {
        if (args.length != 2) {
            System.err.println("Usage: java -cp 002_winja/target/classes examples/BeanExample.java <host> <port>");
            System.exit(2);
        }
        WinJaBean bean = new WinJaBean();
        bean.addPropertyChangeListener(e ->
                System.out.println("property " + e.getPropertyName() + ": " + e.getOldValue() + " -> " + e.getNewValue()));
        bean.setHostAddress(args[0]);
        bean.setHostPort(Integer.parseInt(args[1]));
        bean.setTunnelPort(8080);
        System.out.println("WinJaBean " + bean.getVersion());

        int rc = bean.startSession();
        System.out.println("startSession: " + rc + (rc == 0 ? "" : " " + bean.getErrorText(rc)));
    }
}
