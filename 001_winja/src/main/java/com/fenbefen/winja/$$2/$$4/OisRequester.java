package com.fenbefen.winja.$$2.$$4;

import com.fenbefen.winja.$$1.$$5.$242;
import com.fenbefen.winja.$$2.$$3.$216;
import com.fenbefen.winja.$$2.$166;
import com.fenbefen.winja.$$2.$223;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;

/**
 * The Requester class implements individual O/IS requests.
 */
public class OisRequester {

    //STATIC VARIABLES

    private static String REQUESTER_NAME = "OIS_Requester";

    //static request identifier counter
    private static char nextRequestId = 0x01;

    //STATE VARIABLES

    //the host session for this requester
    private $166 host;

    //the object used to perform the data transfer
    private $3 transport;

    //the request that is current being processed
    private $92 current;
    /**
     * Only one request per requester is in progress at a time. The lock stays held until the
     * answer arrives or waiting ends.
     */
    private Object lock;

    /**
     * Constructs an OIS request for a specified host connection session.
     * 
     * @param host the host session to send O/IS requests to.
     */
    public OisRequester($166 host) {
        this.host = host;
        transport = new $3(host);
        lock = new Object();
    }

    /**
     * Forwards a request directly to the host.
     */
    public void forward(String command, int type, String name) {
        transport.$4(command, type, name);
    }

    /**
     * Returns the number of unanswered data layer requests.
     */
    public int pending() {
        return transport.$5();
    }

    /**
     * Submits a request to the host, and blocks until it is answered.
     * 
     * <p>Access is synchronized, so that only one request may be made
     * at a time.
     * 
     * @param request the request to submit.
     * @return the result data returned from the host, which may be null or
     * one of any number of values.
     */
    public Object request($92 request, int[] status) {
        // Waits for the answer by default.
        return request(request, status, true);
    }

    /**
     * Submits a request to the host, and blocks until it is answered.
     * 
     * @param request the request to submit.
     * @return the result data returned from the host, which may be null or
     * one of any number of values.
     */
    public Object request($92 request, int[] status, boolean waitForResponse) {

        //initialize the status
        if (status != null) {
            // status[0] stays 0 unless the request is refused or fails to send (14), or waiting
            // yields no answer (10).
            status[0] = 0;
        }

        //submit the request to the host for processing.
        synchronized (lock) {

            //refuse the request unless it is of type 21 or the host session
            //is in a state to accept requests
            if (!(request.$1181 == 21
                    || (host.$2350 && !host.$2343))) {

                //return an error to the requester
                if (status != null) {
                    status[0] = 14;
                }

                // Types that carry a result also get the error code as the return value; all other
                // types get null.
                if (!hasResult(request.$1181)) {
                    return null;
                } else {
                    return new Integer(14);
                }
            }

            //record the requesting thread
            Thread currentThread = Thread.currentThread();

            // The result is cleared and the calling thread recorded before sending, because the
            // answer is routed back by that thread's name.
            request.$1188 = null;  //init result
            request.$1180 = currentThread;

            host.$1743();

            // The listed types skip the layer check that every other type triggers before sending.
            boolean layerCheckNeeded = true;
            switch (request.$1181) {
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
                    layerCheckNeeded = false;
                    break;
                default:
                    break;
            }

            //set the current request and its request number
            current = request;
            // Ids run from 1 to 255 and wrap back to 1, never 0. The counter is static, so every
            // requester draws from it.
            current.$1182 = nextRequestId++;
            if (nextRequestId == 0x100) {
                nextRequestId = 0x01;
            }

            //send the request to the host session
            try {

                int createId = 0;
                int requestId = 0;

                if (layerCheckNeeded) {
                    host.$2394.$326(1);
                }

                // Which request fields are sent, and whether each is cast to Integer or String,
                // depends on the type. Callers must fill the fields with exactly those types.
                switch (current.$1181) {
                    case 2:
                        requestId = $216.$2263(
                                ((Integer) current.$1185).intValue(),
                                ((Integer) current.$1184).intValue());
                        host.$2335.$2261(current,
                                requestId, 0, null, null);
                        break;
                    case 4:
                    case 11:
                    case 16:
                    case 17:
                    case 18:
                    case 20:
                    case 21:
                    case 29:
                        host.$2335.$2261(current,
                                0, 0, (String) current.$1184, null);
                        break;
                    case 5:
                    case 26:
                    case 27:
                        host.$2335.$2261(current, 0,
                                ((Integer) current.$1185).intValue(), (String) current.$1184, null);
                        break;
                    case 6:
                    case 24:
                        createId = $216.$2263(
                                ((Integer) current.$1185).intValue(), 0);
                        host.$2335.$2261(current, createId, 0,
                                (String) current.$1184,
                                (String) current.$1186);
                        break;
                    case 7:
                        createId = $216.$2263(
                                ((Integer) current.$1184).intValue(), 0);
                        host.$2335.$2261(current, createId, 0, null, null);
                        break;
                    case 8:
                    case 10:
                        requestId = $216.$2263(
                                ((Integer) current.$1184).intValue(),
                                ((Integer) current.$1185).intValue());
                        host.$2335.$2261(current,
                                requestId,
                                ((Integer) current.$1186).intValue(), null, null);
                        break;
                    case 9:
                        requestId = $216.$2263(
                                ((Integer) current.$1184).intValue(),
                                ((Integer) current.$1185).intValue());
                        int linkedId = $216.$2263(
                                ((Integer) current.$1187).intValue(),
                                ((Integer) current.$1186).intValue());
                        host.$2335.$2261(current,
                                requestId, linkedId, null, null);
                        break;
                    case 13:
                        host.$2335.$2261(current, 0,
                                ((Integer) current.$1184).intValue(), null, null);
                        break;
                    case 19:
                    case 22:
                        host.$2335.$2261(current, 0,
                                ((Integer) current.$1185).intValue(), (String) current.$1184,
                                (String) current.$1186);
                        break;
                    case 25:
                        host.$2335.$2261(current,
                                $216.$2263(((Integer) current.$1185).intValue(), 0),
                                0, (String) current.$1184, null);
                        break;
                    // Unlisted types send zero ids and no strings.
                    default:
                        host.$2335.$2261(current,
                                createId, requestId, null, null);
                        break;
                }
                // The request is marked as sent only after the send returned normally.
                current.$1183 = true;
            } catch (IOException e) {
                // The result is set without waking anyone, because the caller is this thread and
                // returns the error directly.
                abort(false);
                host.$1780(false);
                //return an error to the requester
                if (status != null) {
                    status[0] = 14;
                }
                if (!hasResult(request.$1181)) {
                    return null;
                } else {
                    return new Integer(14);
                }
            }

            //wait for the result, except for type 21 requests
            if (current.$1181 != 21 && waitForResponse) {

                //on the host session's own thread the result is taken from the session
                if (currentThread.getName().equals(host.$2353)) {
                    return host.$1798();
                } else if (request.$842()) {
                    // If $842 returns true, the stored result is returned. Otherwise the call
                    // reports status 10.
                    return request.$1188;
                } else {
                    if (status != null) {
                        status[0] = 10;
                    }
                    if (!hasResult(request.$1181)) {
                        return null;
                    } else {
                        return new Integer(10);
                    }
                }
            } else {
                // Type 21 and no-wait calls return null at once.
                return null;
            }
         }

    }

    /**
     * Handles completion of a request.
     * 
     * @param request the raw request results.
     */
    public void complete(char reqId, $223 request) {
        // The result is stored before the requester is notified, so the woken thread can read it.
        // Rendition, position and font size are read from the reply first and passed on after
        // notifying.
        current.$1188 = readResult(current.$1181, request);
        String graphicsRendition = request.$3771.$452(0xe016);
        $242 rpCurPnt = request.$3771.$445();
        Point p = new Point(rpCurPnt.$3822, rpCurPnt.$3823);
        int fontsize = request.$3771.$443(0x206C);

        notifyRequester(current);
        host.$2394.$327(p, graphicsRendition, fontsize);
    }

    /**
     * Handles abort of a request, such as on disconnect.
     * @param notifyWaiter whether the requesting thread is to be notified.
     */
    public void abort(boolean notifyWaiter) {
        // With no current request this does nothing. Result-carrying types get 14 and the rest get
        // null, matching the error returns of request.
        if (current != null) {
            if (hasResult(current.$1181)) {
                current.$1188 = new Integer(14);
            } else {
                current.$1188 = null;
            }
            if (notifyWaiter) {
                notifyRequester(current);
            }
        }
    }

    private void notifyRequester($92 request) {
        // Delivery depends on the requesting thread's name. The host session's own thread gets the
        // result through the session fields; any other thread through the request object.
        if (request.$1180.getName().equals(host.$2353)) {
            host.$2360 = request.$1188;

            host.$1763();


        } else {

            request.$841();

        }
    }

    /**
     * Only these types return a value to the caller; every other type returns null, even on error.
     */
    private static boolean hasResult(int request) {
        switch (request) {
            case 2:
            case 6:
            case 11:
            case 22:
            case 24:
                return true;
            default:
                return false;
        }
    }

    private static Object readResult(int request, $223 stream) {

        // A nonzero value under key 8299 is an error code. It is returned as an Integer for
        // result-carrying types and dropped for the rest.
        int error = stream.$3771.$443(8299);

        //pass back any error
        if (error != 0) {
            if (hasResult(request)) {
                return new Integer(error);
            } else {
                return null;
            }
        }

        switch (request) {

            case 1:
                $242 position = stream.$3771.$455(0x8100);
                return new Point(position.$3822, position.$3823);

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
                return new Integer(stream.$3771.$443(8299));

            case 3:
                $242 size = stream.$3771.$455(0x8100);
                return new Dimension(size.$3824, size.$3825);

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
                return stream.$3771.$452(0xe000);

            case 5:
                return new Integer(stream.$3771.$443(8301));

            case 18:
                // The value arrives as a string with a type code. Codes 258 and 294 keep the
                // string, numeric types that fail to parse become zero of that type, and 0 or an
                // unknown code gives null.
                int valueType = stream.$3771.$443(8297);
                String value = stream.$3771.$452(0xe000);

                switch (valueType) {
                    case 0:
                        return null;
                    case 258:
                    case 294:
                        return value;
                    case 260:
                        try {
                            return new Integer(value);
                        } catch (Exception e) {
                            return new Integer(0);
                        }
                    case 291:
                        try {
                            return new Long(value);
                        } catch (Exception e) {
                            return new Long(0L);
                        }
                    case 292:
                    case 295:
                        try {
                            return new Float(value);
                        } catch (Exception e) {
                            return new Float(0.0F);
                        }
                    case 293:
                        try {
                            return new Double(value);
                        } catch (Exception e) {
                            return new Double(0.0);
                        }
                    default:
                        return null;
                }

            default:
                return null;
        }
    }


}
