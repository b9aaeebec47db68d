// Holds WinJaEmbeddedBean as an application that embeds WinJa would: the bean, a panel, is put in
// a frame, given the host and port, and started; the host's window then shows inside the panel.
//
//   java -cp 002_winja/target/classes examples/EmbeddedBeanExample.java <host> <port>
import com.fenbefen.winja.bean.WinJaEmbeddedBean;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class EmbeddedBeanExample {

    public static void main(String[] args) {
        if (args.length != 2) {
            System.err.println("Usage: java -cp 002_winja/target/classes examples/EmbeddedBeanExample.java <host> <port>");
            System.exit(2);
        }
        WinJaEmbeddedBean bean = new WinJaEmbeddedBean();
        bean.setHostAddress(args[0]);
        bean.setHostPort(Integer.parseInt(args[1]));

        Frame frame = new Frame("WinJa embedded bean");
        frame.add(bean);
        frame.setSize(640, 480);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                bean.stopSession();
                System.exit(0);
            }
        });
        frame.setVisible(true);

        int rc = bean.startSession();
        System.out.println("startSession: " + rc + (rc == 0 ? "" : " " + bean.getErrorText(rc)));
    }
}
