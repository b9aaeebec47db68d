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
 * Opens the session's TN5250E link, then feeds host data-stream blocks to the decoder until the
 * server sends a MESSAGE block.
 */
public class TelnetConnection
extends PTalkThread
{

    private UserSettings socket;
    private PacketWriter decoder;
    private boolean secure = false;

    public TelnetConnection(PrintController terminal, WinJaMain session)
    {
        super(terminal, session, "TN5250E Connection", true);

        socket = session.userSettings;
        decoder = session.channel;
        secure = session.autoConnectPrinter;

        start();
    }


    protected boolean processOnce()
    {
        if(!connect())
            return false;

        byte abyte0[] = new byte[1];
        // The single start byte tells the server whether the session is secure: 1 for secure, 0
        // for not.
        if(secure)
            abyte0[0] = 1;
        else
            abyte0[0] = 0;

        if(!send(new PTalkMessage(PTalkMessage.REQUEST_TN5250E, abyte0)))
            return false;

        // Busy and ready are set only after the start packet is sent, so callers are not told the
        // link is usable before that point.
        controller.setActive(true);
        controller.setInitial(true);

        PTalkMessage packet = new PTalkMessage();
        boolean flag = true;

        while(flag && !controller.isStopped())
        {
            // Any receive failure, decode error or unknown block type ends the task at once,
            // without the end-of-session handling below.
            if(!receive(packet))
                return false;

            int i = packet.getType();

            // High bit marks a host data stream block
            if((i & 0x8000) == 0x8000)
            {
                try
                {
                    decoder.writeBlob(packet.toBytes());
                }
                catch(IOException ioexception)
                {
                    return false;
                }
                continue;
            }
            if((i == PTalkMessage.MESSAGE))
            {
                flag = false;
                continue;
            }
            if((i == PTalkMessage.DEVICENAME))
            {
                // A DEVICENAME block carries the printer name rather than host data.
                printer.setPrinterName(SysInfo.bytesToAscii(packet.getData()));
                continue;
            }
            if(Log.isEnabled(Log.TN52_FLAG))
                Log.log(Log.TN52_FLAG, (new StringBuffer("Received unknown blocktype: ")).append(i).toString());

            return false;
        }

        // Reached after a MESSAGE block or a stop; a stop shows nothing. A MESSAGE block's first
        // data byte picks the closing message: 0 shows nothing, 1 to 4 show the printer client's
        // end messages 1 to 4, and other values are shown raw.
        byte byte0 = flag ? 0 : packet.getData()[0];

        switch(byte0)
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
            new MessageWindow(printer, printer.printerClientTitle, (new StringBuffer("Unknown message from Server: ")).append(byte0).toString(), 1, 0, 0);
            break;
        }

        // Busy is cleared before finish(), and ready is set again afterward, so the terminal ends
        // in a ready but idle state.
        controller.setActive(false);
        closeSocket();
        controller.setInitial(true);

        return false;
    }

    public void onData(byte abyte0[])
    {
        sendBytes(abyte0);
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
