package com.fenbefen.winja.$$2.$$5.$$1;

import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$1.MessageWindow;
import com.fenbefen.winja.$$2.$$3.PacketWriter;
import com.fenbefen.winja.$$2.$$5.PrintController;
import com.fenbefen.winja.$$2.WinJaMain;
import com.fenbefen.winja.$$2.UserSettings;
import com.fenbefen.winja.system.Log;

import java.io.IOException;

/**
 * Opens the session's TN5250E link, then passes host data-stream blocks to the channel until the
 * server sends a MESSAGE block.
 */
public class TelnetConnection
extends PTalkThread
{

    private UserSettings userSettings;
    private PacketWriter channel;
    private boolean autoConnect = false;

    public TelnetConnection(PrintController controller, WinJaMain session)
    {
        super(controller, session, "TN5250E Connection", true);

        userSettings = session.userSettings;
        channel = session.channel;
        autoConnect = session.autoConnectPrinter;

        start();
    }


    protected boolean processOnce()
    {
        if(!connect())
            return false;

        byte request[] = new byte[1];
        // The single start byte tells the server whether the printer client is connected
        // automatically (AutoConnectPrinterClient): 1 if so, 0 if not.
        if(autoConnect)
            request[0] = 1;
        else
            request[0] = 0;

        if(!send(new PTalkMessage(PTalkMessage.REQUEST_TN5250E, request)))
            return false;

        // Active and initial are set only after the start packet is sent, so callers are not told
        // the link is usable before that point.
        controller.setActive(true);
        controller.setInitial(true);

        PTalkMessage packet = new PTalkMessage();
        boolean running = true;

        while(running && !controller.isStopped())
        {
            // Any receive failure, decode error or unknown block type ends the task at once,
            // without the end-of-session handling below.
            if(!receive(packet))
                return false;

            int type = packet.getType();

            // High bit marks a host data stream block
            if((type & 0x8000) == 0x8000)
            {
                try
                {
                    channel.writeBlob(packet.toBytes());
                }
                catch(IOException ioexception)
                {
                    return false;
                }
                continue;
            }
            if((type == PTalkMessage.MESSAGE))
            {
                running = false;
                continue;
            }
            if((type == PTalkMessage.DEVICENAME))
            {
                // A DEVICENAME block carries the printer name rather than host data.
                printer.setPrinterName(SysInfo.bytesToAscii(packet.getData()));
                continue;
            }
            if(Log.isEnabled(Log.TN52_FLAG))
                Log.log(Log.TN52_FLAG, (new StringBuffer("Received unknown blocktype: ")).append(type).toString());

            return false;
        }

        // Reached after a MESSAGE block or a stop; a stop shows nothing. A MESSAGE block's first
        // data byte picks the closing message: 0 shows nothing, 1 to 4 show the printer client's
        // end messages 1 to 4, and other values are shown raw.
        byte endCode = running ? 0 : packet.getData()[0];

        switch(endCode)
        {
        case 0:
            break;
        case 1:
            new MessageWindow(printer, printer.printerClientTitle, printer.printerClientEndMessage1, 1, 0, 0);
            break;

        case 2:
            new MessageWindow(printer, printer.printerClientTitle, printer.printerClientEndMessage2, 1, 0, 0);
            break;

        case 3:
            new MessageWindow(printer, printer.printerClientTitle, printer.printerClientEndMessage3, 1, 0, 0);
            break;

        case 4:
            new MessageWindow(printer, printer.printerClientTitle, printer.printerClientEndMessage4, 1, 0, 0);
            break;

        default:
            new MessageWindow(printer, printer.printerClientTitle, (new StringBuffer("Unknown message from Server: ")).append(endCode).toString(), 1, 0, 0);
            break;
        }

        // Active is cleared before closeSocket(), and initial is set again afterward, so the
        // controller ends inactive and back in its initial state.
        controller.setActive(false);
        closeSocket();
        controller.setInitial(true);

        return false;
    }

    public void onData(byte data[])
    {
        sendBytes(data);
    }

    /**
     * Returns whether the TERMINATE_TN5250E packet could be sent.
     */
    public boolean onConnect()
    {
        if(!send(new PTalkMessage(PTalkMessage.TERMINATE_TN5250E)))
            return false;
        else
            return true;
    }

    public void onDisconnect()
    {
        closeSocket();
    }
}
