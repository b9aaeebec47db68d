/*
 * Sends requests to the host over a HostConnection one at a time and returns each parsed reply to
 * its caller. executeRequest holds one lock for the whole round trip: it numbers the request,
 * writes it in the argument layout its type needs, and then blocks on Request.awaitNotify.
 * onResponse, which runs without that lock, parses the reply into the current request and calls
 * finish to wake the caller. A caller on the thread named ois.name does not wait on the request;
 * finish puts the result in ois.result and calls ois.pause, and executeRequest returns
 * ois.getResult. Field data bypasses all of this and goes through a CommandBuffer via send and
 * flushPending.
 */
package com.fenbefen.winja.$$2.$$4;

import com.fenbefen.winja.$$1.$$5.PropPosSize;
import com.fenbefen.winja.$$2.$$3.PacketWriter;
import com.fenbefen.winja.$$2.HostConnection;
import com.fenbefen.winja.$$2.Message;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;

public class OisRequester {
    private static String requesterName = "OIS_Requester";
    /**
     * Ids run from 1 to 255 and then wrap back to 1, so 0 is never used; all instances share this
     * counter.
     */
    private static char nextId=1;
    private HostConnection ois;
    /**
     * Queues field data for send() on the same connection, outside the request lock.
     */
    private CommandBuffer sender;

    /**
     * The request most recently sent; onResponse and completeWithError act on it, so a reply is
     * taken to belong to it.
     */
    private Request current;
    /**
     * Held across both send and wait, so a second executeRequest blocks until the first one's
     * reply or failure wakes it.
     */
    private Object lock;

    // Request types for which the transport is switched to mode 1 before sending
    private boolean needsPriority(int type) {
        // The listed types skip the mode switch; every other code, including 1, 6 and 11, returns
        // true.
        switch(type) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 15:
            case 18:
            case 19:
            case 21:
            case 23:
            case 25:
            case 26:
            case 27:
            case 29:
            case 30:
                return false;
        }

        return true;
    }

    /**
     * For these six types a failure comes back as an Integer code rather than null; for example, a
     * failed send of type 6 returns Integer 14, and type 4 returns null.
     */
    private static boolean returnsErrorCode(int type) {
        switch(type) {
            case 2:
            case 6:
            case 11:
            case 20:
            case 22:
            case 24:
                return true;
        }

        return false;
    }

    /**
     * Maps a reply to the caller's result by request type; any type that is not listed, such as 14
     * or 30, gives null.
     */
    private static Object parseResult(int type, Message oisMsg) {
        int errorCode;
        String s;
        PropPosSize values;
        int valueType;

        // The host's error code comes first: a nonzero code ends parsing before any payload is
        // read.
        errorCode=oisMsg.head.getInt(8299);

        // Types in returnsErrorCode get the code as an Integer, and all other types get null.
        if(errorCode != 0) {
            if(returnsErrorCode(type))
                return new Integer(errorCode);
            else
                return null;
        }

        // This point is reached only with a zero code, so these types return Integer 0 on success,
        // because they read the same field 8299.
        switch(type) {
            case 2:
            case 6:
            case 11:
            case 12:
            case 16:
            case 17:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                return new Integer(oisMsg.head.getInt(8299));

            // Type 5 reads a different integer field, 8301, as its result.
            case 5:
                return new Integer(oisMsg.head.getInt(8301));

            case 4:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 25:
            case 26:
            case 27:
            case 29:
                return oisMsg.head.getString(57344);

            // Types 1 and 3 read the same position-and-size record; type 1 keeps x and y as a
            // Point, and type 3 keeps cx and cy as a Dimension.
            case 1:
                values=oisMsg.head.getPosSize(33024);
                return new Point(values.x, values.y);

            case 3:
                values=oisMsg.head.getPosSize(33024);
                return new Dimension(values.cx, values.cy);

            // The value-type code in 8297 decides how the text in 57344 is turned into a result.
            case 18:
                valueType=oisMsg.head.getInt(8297);
                s = oisMsg.head.getString(57344);
                switch(valueType) {
                    // numeric value types arrive as text and are parsed here
                    case 260:
                    case 291:
                    case 292:
                    case 293:
                    case 295:
                        // The same value type picks both the parse and its fallback, so the two
                        // inner switches must list the same codes.
                        try {
                            switch(valueType) {
                                case 260:
                                    return new Integer(s);

                                case 291:
                                    return new Long(s);

                                case 292:
                                case 295:
                                    return new Float(s);

                                case 293:
                                    return new Double(s);

                                default:
                                    return null;
                            }
                        }
                        catch(Exception e) {
                            // Text that cannot be parsed, including null, gives zero of the
                            // expected type rather than null; for example, type 291 with "abc"
                            // gives Long 0.
                            switch(valueType) {
                                case 260:
                                    return new Integer(0);

                                case 291:
                                    return new Long(0L);

                                case 292:
                                case 295:
                                    return new Float(0.0F);

                                case 293:
                                    return new Double(0.0);

                                default:
                                    return null;
                            }
                        }

                    // These value types return the text as it arrived.
                    case 258:
                    case 294:
                        return s;

                    // Value type 0 and any unknown code give null.
                    case 0:
                    default:
                        return null;
                }
        }

        return null;
    }

    /**
     * The command buffer writes to the same connection that requests use.
     */
    public OisRequester(HostConnection ois) {
        this.ois=ois;
        sender=new CommandBuffer(ois);
        lock=new Object();
    }

    /**
     * Queues the data only; nothing is written to the host until flushPending, and no reply is
     * awaited.
     */
    public void send(String fieldName, int mode, String data) {
        sender.add(fieldName, mode, data);
    }

    /**
     * Returns whatever CommandBuffer.flush returns.
     */
    public int flushPending() {
        return sender.flush();
    }

    /**
     * Always asks for the result, so the caller blocks until the reply arrives, except for type
     * 21.
     */
    public Object execute(Request req, int status[]) {
        return executeRequest(req, status, true);
    }

    /**
     * The status slot is the host's error code of the response, 14 when the request cannot be sent
     * or the send fails, and 10 when the wait is interrupted.
     */
    public Object executeRequest(Request req, int status[], boolean returnResult) {
        // Reset first, so a caller that reuses the array does not see a code left from an earlier
        // call.
        if(status != null)
            status[0]=0;

        synchronized(lock) {
            // Type 21 is sent in any connection state; any other type needs a detached connection
            // that is not disconnecting, or it fails at once with status 14.
            if(req.type==21 || (ois.detached && !ois.disconnecting)) {
                Thread ct;

                ct=Thread.currentThread();
                // The thread is recorded so that finish can choose between signalling it and
                // pausing the connection.
                req.result=null;
                req.status=status;
                req.thread=ct;

                ois.prepareRequest();

                // current is set before writing, so a reply that arrives quickly finds the request
                // it answers.
                current=req;
                // Example: when id 255 is taken, nextId becomes 256 and is reset to 1.
                current.id=nextId++;
                if(nextId == 256)
                    nextId=1;

                try {
                    int pos, endPos;

                    // The transport mode is switched before the request goes out.
                    if(needsPriority(current.type))
                        ois.screen.setMode(1);

                    // Each type packs its arguments differently; PacketWriter.toWord combines two
                    // of them into one position word, and types with no case here, such as 1, 3
                    // and 12, send no arguments.
                    switch(current.type) {
                        case 2:
                            // Type 2 packs arg2 with arg1, the reverse of the order that types 8
                            // and 10 use.
                            pos=PacketWriter.toWord((Integer)current.arg2, ((Integer)current.arg1).intValue());
                            ois.channel.writeTargetRequest(current, pos, 0, null, null);
                            break;

                        case 4:
                        case 11:
                        case 16:
                        case 17:
                        case 18:
                        case 20:
                        case 21:
                        case 29:
                            ois.channel.writeTargetRequest(current, 0, 0, (String)current.arg1, null);
                            break;

                        case 5:
                        case 26:
                        case 27:
                            ois.channel.writeTargetRequest(current, 0, ((Integer)current.arg2).intValue(), (String)current.arg1, null);
                            break;

                        case 6:
                        case 24:
                            pos=PacketWriter.toWord((Integer)current.arg2, 0);
                            ois.channel.writeTargetRequest(current, pos, 0, (String)current.arg1, (String)current.arg3);
                            break;

                        case 7:
                            pos=PacketWriter.toWord((Integer)current.arg1, 0);
                            ois.channel.writeTargetRequest(current, pos, 0, null, null);
                            break;

                        case 8:
                        case 10:
                            pos=PacketWriter.toWord((Integer)current.arg1, ((Integer)current.arg2).intValue());
                            ois.channel.writeTargetRequest(current, pos, ((Integer)current.arg3).intValue(), null, null);
                            break;

                        // The start position comes from arg1 and arg2, but the end position takes
                        // arg4 before arg3.
                        case 9:
                            pos=PacketWriter.toWord((Integer)current.arg1, ((Integer)current.arg2).intValue());
                            endPos=PacketWriter.toWord((Integer)current.arg4, ((Integer)current.arg3).intValue());
                            ois.channel.writeTargetRequest(current, pos, endPos, null, null);
                            break;

                        case 13:
                            ois.channel.writeTargetRequest(current, 0, ((Integer)current.arg1).intValue(), null, null);
                            break;

                        case 19:
                        case 22:
                            ois.channel.writeTargetRequest(current, 0, ((Integer)current.arg2).intValue(), (String)current.arg1, (String)current.arg3);
                            break;

                        case 25:
                            pos=PacketWriter.toWord((Integer)current.arg2, 0);
                            ois.channel.writeTargetRequest(current, pos, 0, (String)current.arg1, null);
                            break;

                        default:
                            ois.channel.writeTargetRequest(current, 0, 0, null, null);
                            break;
                    }

                    // Set only after the write returns without an IOException.
                    current.sent=true;
                }
                catch(IOException ioe) {
                    // No one is waiting yet, so the error result is stored without a signal before
                    // the connection is stopped.
                    completeWithError(false);
                    ois.stop(false);
                    if(status != null)
                        status[0]=14;
                    if(returnsErrorCode(req.type))
                        return new Integer(14);
                    return null;
                }

                // Type 21 never waits for a reply. A caller running on the thread named by
                // ois.name cannot block in wait, so its result comes from ois.getResult instead.
                if(current.type != 21 && returnResult) {
                    // Thread names decide the path, so any other thread with the same name as
                    // ois.name would also take this branch.
                    if(ct.getName().equals(ois.name))
                        return ois.getResult();
                    else if(req.awaitNotify()==false) {
                        if(status != null)
                            status[0]=10;
                        if(returnsErrorCode(req.type))
                            return new Integer(10);
                        return null;
                    }
                    else
                        return req.result;
                }
            }
            else {
                // Nothing was sent, so no reply will come for this request.
                if(status != null)
                    status[0]=14;
                if(returnsErrorCode(req.type))
                    return new Integer(14);
                return null;
            }
        }

        // Reached for type 21 or when returnResult is false; a reply may still arrive later and be
        // stored in req.result.
        return null;
    }

    /**
     * Must not take the request lock, because executeRequest holds it while it waits for this
     * call.
     */
    public void onResponse(char id, Message oisMsg) {
        String commandName;
        PropPosSize values;
        int flags;

        current.result=parseResult(current.type, oisMsg);
        // The status slot gets the raw host code even when parseResult returned null for that
        // type.
        if(current.status != null)
            current.status[0]=oisMsg.head.getInt(8299);
        commandName = oisMsg.head.getString(57366);
        // The no-argument record gives the cursor position that is passed to the screen.
        values = oisMsg.head.getPosSize();
        Point cursor=new Point(values.x, values.y);
        flags = oisMsg.head.getInt(8300);

        // The cursor is passed on before the waiter is released, so the caller reads the new one;
        // the screen name and flags follow, as the listeners they notify may call the session.
        ois.screen.update(cursor, null, 0);
        finish(current);

        ois.screen.update(cursor, commandName, flags);
    }

    /**
     * Does nothing before the first request. Otherwise it gives the current request the same
     * result as a failed send, 14 or null, and leaves its status slot as it is.
     */
    public void completeWithError(boolean notify) {
        if(current != null) {
            if(returnsErrorCode(current.type))
                current.result=new Integer(14);
            else
                current.result=null;
            // Passing false just records the result, when the caller is not waiting yet or will
            // not be woken.
            if(notify)
                finish(current);
        }
    }

    /**
     * A request made on the ois.name thread is handed back through ois.result and ois.pause; any
     * other thread is woken through its Request.
     */
    private void finish(Request req) {
        if(req.thread.getName().equals(ois.name)) {
            ois.result=req.result;
            ois.pause();
        }
        else
            req.signal();
    }
}
