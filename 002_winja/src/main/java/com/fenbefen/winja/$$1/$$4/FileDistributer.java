/*
 * Daemon thread, started by its own constructor, that resolves Source jobs into bytes and hands
 * them to waiting Reply requests. request and requestCached send non-HTTP files as requests to the
 * host over the session channel. queueLocal, which also takes HTTP and HTTPS paths, registers a
 * reply and queues a job right away. For each job the thread downloads a URL or reads FileCache,
 * delivers the data to every matching request, and may rewrite the cache. Listeners get a
 * TYPE_LOADING event, added true when the request list goes from empty to one entry and added
 * false after a batch leaves it empty.
 */
package com.fenbefen.winja.$$1.$$4;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.fenbefen.winja.$$1.$$3.StateEvent;
import com.fenbefen.winja.$$1.$$3.StateListener;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$4.Request;
import com.fenbefen.winja.$$2.WinJaMain;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

/**
 * Distributes files fetched over HTTP or locally, and satisfies requests.
 */
public class FileDistributer extends Thread {

    public static String NAME = new String("FileDistributer");
    /**
     * Waiting Reply entries, guarded by synchronizing on this Vector. A reply leaves the list when
     * a job matches it and comes back if its acceptor declines.
     */
    private Vector requests;
    private Vector queue;
    private Vector listeners;

    public FileDistributer() {
        requests = new Vector();
        queue = new Vector();
        listeners = new Vector();
        setName(NAME);
        // Daemon status lets the program exit while this thread waits, and starting here means the
        // worker runs before the constructor returns.
        setDaemon(true);
        start();
    }

    public void run() {
        try {
            Vector pending;
            do {
                synchronized (queue) {
                    // The single if, not a loop, lets a wakeup with nothing queued, or an
                    // interrupt, yield an empty batch, which the isEmpty check below skips.
                    if (queue.isEmpty()) {
                        try {
                            queue.wait();
                        } catch (InterruptedException interruptedexception) {
                        }
                    }
                    // Copying and clearing under the lock lets enqueue add new jobs while this
                    // batch is processed without the lock.
                    pending = new Vector();
                    for (int i = 0; i < queue.size(); i++) {
                        pending.addElement(queue.elementAt(i));
                    }

                    queue.removeAllElements();
                }
                if (!pending.isEmpty()) {
                    int pendingCount = pending.size();
                    for (int i = 0; i < pendingCount; i++) {
                        Source fj = (Source) pending.elementAt(i);
                        boolean fetched = false;
                        if (fj.isText()) {
                            // fetched is set before the download, so a failed or empty download
                            // still counts as fetched and is delivered with null data.
                            fetched = true;
                            fj.data = null;
                            try {
                                // If SysInfo reports a privilege manager, its enablePrivilege
                                // method is invoked reflectively with UniversalConnect. Otherwise,
                                // with a policy engine present, NETIO permission is asserted.
                                if (SysInfo.hasPrivilegeManager) {
                                    SysInfo.privilegeArgs[0] = new String("UniversalConnect");
                                    SysInfo.enablePrivilege.invoke(null, SysInfo.privilegeArgs);
                                } else if (SysInfo.hasPolicyEngine) {
                                    PolicyEngine.assertPermission(PermissionID.NETIO);
                                }
                                URL docBase = new URL(fj.text);
                                URLConnection conn = docBase.openConnection();
                                conn.setUseCaches(false);
                                conn.setDoInput(true);
                                conn.connect();
                                InputStream input = conn.getInputStream();
                                byte[] data = FileDistributer.readAll(input);
                                input.close();
                                if (data != null && data.length > 0) {
                                    fj.data = data;
                                }
                            } catch (Exception x) {
                                fj.data = null;
                            }
                        } else if (fj.data == null) {
                            // The cache key is the path, prefixed for type F with the session's
                            // lowerTitle and '@'. For example, lowerTitle demo and path img/a.gif
                            // give demo@img/a.gif.
                            String key = fj.origin.getPath();
                            if ("F".equals(fj.origin.getType())) {
                                String prefix = ((WinJaMain) fj.handler).lowerTitle;
                                key = new StringBuffer(String.valueOf(prefix)).append("@").append(key).toString();
                            }
                            // An empty name drops the cache entry instead. fetched stays false,
                            // and the job goes on to match requests with null data.
                            if (fj.name.length() == 0) {
                                FileCache.remove((WinJaMain) fj.handler, key);
                            } else {
                                fj.data = FileCache.read(key, fj.name, (WinJaMain) fj.handler);
                                // On a cache miss the file is asked of the host instead, and this
                                // job satisfies no request.
                                if (fj.data == null) {
                                    sendFileRequest((WinJaMain) fj.handler, fj.origin.getTypedPath());
                                    continue;
                                }
                                fetched = true;
                            }
                        }
                        // resend becomes 1 when this job was not fetched here and any waiting
                        // request, matched or not, has notifyOnComplete set. The job's data is
                        // then written back to the cache below.
                        int resend = 0;
                        Vector satisfied = new Vector();
                        synchronized (requests) {
                            // Walking from the end lets removeElementAt take entries out without
                            // shifting the ones not yet visited.
                            int i2 = requests.size() - 1;
                            do {
                                if (i2 < 0) {
                                    break;
                                }
                                Reply rq = (Reply) requests.elementAt(i2);
                                if (rq.notifyOnComplete && !fetched) {
                                    resend = 1;
                                }
                                // Keys are compared ignoring case, and they leave out the server.
                                // For example, job ;F;srv;img/a.gif and request url ;F;img/a.gif
                                // both give ;F;img/a.gif.
                                Locator r1 = new Locator(fj.asString());
                                Locator r2 = new Locator(rq.url != null ? rq.url : "");
                                // A request with a null url, as queueLocal and requestCached
                                // create, matches whatever job is processed next.
                                if (rq.url == null || r2.getKey().equalsIgnoreCase(r1.getKey())) {
                                    satisfied.addElement(rq);
                                    requests.removeElementAt(i2);
                                }
                                i2--;
                            } while (true);
                        }
                        int ns = satisfied.size();
                        for (int j = 0; j < ns; j++) {
                            Reply rq = (Reply) satisfied.elementAt(j);
                            // Acceptors run outside the requests lock. One that returns false puts
                            // its request back at the end to wait for a later job.
                            if (!rq.acceptor.accept(fj.asString(), fj.data)) {
                                synchronized (requests) {
                                    requests.addElement(rq);
                                }
                            }
                        }

                        if (resend != 0) {
                            String key = fj.origin.getPath();
                            if ("F".equals(fj.origin.getType())) {
                                String prefix = ((WinJaMain) fj.handler).lowerTitle;
                                key = new StringBuffer(String.valueOf(prefix)).append("@").append(key).toString();
                            }
                            FileCache.remove((WinJaMain) fj.handler, key);
                            FileCache.write(key, fj.name, fj.data, (WinJaMain) fj.handler);
                        }
                    }

                    pending.removeAllElements();
                    // Once a batch leaves no request waiting, listeners hear that loading has
                    // ended, even if the list was already empty before the batch.
                    if (requests.isEmpty()) {
                        for (int i = 0; i < listeners.size(); i++) {
                            ((StateListener) listeners.elementAt(i)).stateChanged(new StateEvent(this, false, StateEvent.TYPE_LOADING));
                        }

                    }
                }
            } while (true);
        } catch (Throwable th) {
            // Any Throwable, including one thrown by an acceptor or listener, ends the worker for
            // good, and jobs enqueued later stay in the queue.
            return;
        }
    }

    /**
     * notify wakes the worker if it waits on an empty queue, and the job is processed only on that
     * thread.
     */
    public void enqueue(Source job) {
        synchronized (queue) {
            queue.addElement(job);
            queue.notify();
        }
    }

    /**
     * A non-HTTP url registers a Reply keyed by url, and the host is asked only if no request for
     * the same url, ignoring case, is already waiting. HTTP and HTTPS urls go to queueLocal for
     * the worker to download.
     */
    public void request(String url, Acceptor acceptor, WinJaMain session) {
        if (!url.toLowerCase().startsWith("http:") && !url.toLowerCase().startsWith("https:")) {
            Reply r = new Reply();
            r.url = new String(url);
            r.path = null;
            r.acceptor = acceptor;
            r.notifyOnComplete = session.diskCache;
            r.prefix = session.lowerTitle;
            boolean existing = false;
            boolean duplicate = false;
            synchronized (requests) {
                if (url != null) {
                    for (int i = 0; i < requests.size(); i++) {
                        Reply r2 = (Reply) requests.elementAt(i);
                        String u2 = r2.url;
                        Acceptor acceptor2 = r2.acceptor;
                        if (u2 != null && u2.equalsIgnoreCase(url)) {
                            existing = true;
                            // Only two ChannelAcceptors with the same channel id count as a
                            // duplicate, which is not added. Other acceptors on the same url are
                            // added but share the one host request.
                            if ((acceptor2 instanceof ChannelAcceptor) && (acceptor instanceof ChannelAcceptor) && ((ChannelAcceptor) acceptor2).getChannelId() == ((ChannelAcceptor) acceptor).getChannelId()) {
                                duplicate = true;
                            }
                        }
                    }

                }
                if (!duplicate) {
                    requests.addElement(r);
                    // A size of one means the list was empty before this add, so listeners hear
                    // that loading has started.
                    if (requests.size() == 1) {
                        for (int i = 0; i < listeners.size(); i++) {
                            ((StateListener) listeners.elementAt(i)).stateChanged(new StateEvent(this, true, StateEvent.TYPE_LOADING));
                        }

                    }
                }
            }
            if (!existing) {
                sendFileRequest(session, url);
            }
        } else {
            queueLocal(url, acceptor, session);
        }

    }

    private void sendFileRequest(WinJaMain session, String path) {
        // The host request carries the path, and a failed write is ignored while the waiting
        // request stays in place.
        Request fetchFile = new Request(14);
        fetchFile.id = '\0';
        try {
            session.channel.writeTargetRequest(fetchFile, 0, 0, path, null);
        } catch (IOException ioe) {
        }
    }

    /**
     * Adds a Reply with no url, which matches the next job processed, then queues a Source built
     * from the locator. It always returns true.
     */
    public boolean queueLocal(String locator, Acceptor acceptor, WinJaMain session) {
        Reply r = new Reply();
        r.url = null;
        r.path = locator;
        r.acceptor = acceptor;
        r.notifyOnComplete = false;
        synchronized (requests) {
            requests.addElement(r);
            if (requests.size() == 1) {
                for (int i = 0; i < listeners.size(); i++) {
                    ((StateListener) listeners.elementAt(i)).stateChanged(new StateEvent(this, true, StateEvent.TYPE_LOADING));
                }

            }
        }
        enqueue(new Source(locator));
        return true;
    }

    /**
     * Works like request but compares by path, and counts same-id SocketAcceptors or PipeAcceptors
     * as duplicates. Its replies have no url, so the worker matches them to the next job
     * processed.
     */
    public boolean requestCached(String path, Acceptor acceptor, WinJaMain session) {
        if (!path.toLowerCase().startsWith("http:") && !path.toLowerCase().startsWith("https:")) {
            Reply r = new Reply();
            r.url = null;
            r.path = new String(path);
            r.acceptor = acceptor;
            r.notifyOnComplete = session.diskCache;
            boolean existing = false;
            boolean duplicate = false;
            synchronized (requests) {
                if (path != null) {
                    for (int i = 0; i < requests.size(); i++) {
                        Reply r2 = (Reply) requests.elementAt(i);
                        String p2 = r2.path;
                        Acceptor acceptor2 = r2.acceptor;
                        if (p2 != null && p2.equalsIgnoreCase(path)) {
                            existing = true;
                            if ((acceptor2 instanceof SocketAcceptor) && (acceptor instanceof SocketAcceptor) && ((SocketAcceptor) acceptor2).getSocketId() == ((SocketAcceptor) acceptor).getSocketId()) {
                                duplicate = true;
                            }
                            if ((acceptor2 instanceof PipeAcceptor) && (acceptor instanceof PipeAcceptor) && ((PipeAcceptor) acceptor2).getPipeId() == ((PipeAcceptor) acceptor).getPipeId()) {
                                duplicate = true;
                            }
                        }
                    }

                }
                if (!duplicate) {
                    requests.addElement(r);
                    if (requests.size() == 1) {
                        for (int i = 0; i < listeners.size(); i++) {
                            ((StateListener) listeners.elementAt(i)).stateChanged(new StateEvent(this, true, StateEvent.TYPE_LOADING));
                        }

                    }
                }
            }
            if (!existing) {
                Request fetchFile = new Request(14);
                fetchFile.id = '\0';
                try {
                    session.channel.writeTargetRequest(fetchFile, 0, 1, path, null);
                } catch (IOException e) {
                }
            } else if (duplicate) {
                // Only a duplicate returns false. An existing request that is not a duplicate
                // returns true and sends nothing new.
                return false;
            }
            return true;
        } else {
            return queueLocal(path, acceptor, session);
        }
    }

    public void addListener(StateListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Reads one byte, blocking until data or end of stream, then as many more as available()
     * reports, and repeats until end of stream before joining the chunks. An empty stream yields a
     * zero-length array.
     */
    public static byte[] readAll(InputStream is) throws IOException {
        Vector chunks = new Vector();
        int filelen = 0;
        int c = 0;
        while (c != -1) {
            c = is.read();
            if (c != -1) {
                // available() may be 0, giving a one-byte chunk. For example, 10 bytes with 9
                // available after the first read form one 10-byte chunk.
                int size = is.available();
                byte buf[] = new byte[size + 1];
                buf[0] = (byte) c;
                int got = 0;
                int index = 1;
                int remaining = size;
                while (remaining > 0) {
                    got = is.read(buf, index, remaining);
                    if (got == -1) {
                        break;
                    }
                    remaining -= got;
                    index += got;
                }
                // End of stream inside a chunk, when fewer bytes arrived than available()
                // reported, is raised as an IOException.
                if (got == -1) {
                    throw new IOException("Premature EOF");
                }
                chunks.addElement(buf);
                filelen += buf.length;
            }
        }

        byte all[] = new byte[filelen];
        int len = chunks.size();
        byte buf[] = null;
        int offset = 0;
        int index = -1;
        for (int i = 0; i < len; i++) {
            buf = (byte[]) chunks.elementAt(i);
            index = buf.length;
            System.arraycopy(buf, 0, all, offset, index);
            offset += index;
        }

        return all;
    }
}
