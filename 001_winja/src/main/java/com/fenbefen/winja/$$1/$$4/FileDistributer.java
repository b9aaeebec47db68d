/*
 * Runs a daemon thread that drains a queue of FetchRequests and hands each result to the listeners
 * waiting for it. URL requests are downloaded directly. Other requests are looked up in
 * CacheStore, and on a miss the resource is requested through the context's $2335 while the
 * listeners keep waiting. requestCached, requestFile and requestUrl record a PendingEntry for the
 * caller and start the fetch unless an equal request is already out. The pending list is shared by
 * caller threads and the worker under its own lock, and registered $172 objects get a $157 event
 * with true when it turns non-empty and with false when a batch ends with it empty.
 */
package com.fenbefen.winja.$$1.$$4;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.fenbefen.winja.$$1.$$3.$157;
import com.fenbefen.winja.$$1.$$3.$172;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$2.$$4.$92;
import com.fenbefen.winja.$$2.$62;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class 	FileDistributer extends Thread {

public static 	String THREAD_NAME = new String("FileDistributer");
/**
 * PendingEntry objects for callers still waiting; guarded by synchronizing on this vector.
 */
private Vector 	pending = new Vector();
/**
 * FetchRequests not yet taken by the worker; also the monitor that enqueue notifies.
 */
private Vector 	requests = new Vector();
private	Vector	listeners = new Vector();

/**
 * Starts the worker immediately; as a daemon it does not keep the JVM running.
 */
public FileDistributer() {
	
	super(THREAD_NAME);
	setDaemon(true);
	start();
}

public void run() {
	
	// An exception or error reaching this level ends the loop, and with it the worker thread.
	try {

		Vector 	work;
	
		while (true) {

			// Waits only when nothing is queued, then moves the whole batch out under the lock, so
			// enqueue callers are not blocked while it is processed.
			synchronized(requests) {
				if (requests.isEmpty()) {
					try {
						requests.wait();
					} catch (InterruptedException ex) {};
				}
				work = new Vector();
				for (int i=0; i<requests.size(); i++) {
					work.addElement(requests.elementAt(i));
				}
				requests.removeAllElements();
			}
		 	// A wake-up with nothing queued, such as after an interrupt, yields an empty batch and
		 	// goes back to waiting.
		 	if (work.isEmpty()) {
		 	 	continue;
		 	}
	 	 		
			int l = work.size();
	 		for (int i=0; i<l; i++) {
					 			
				FetchRequest request = (FetchRequest) work.elementAt(i);
				
				boolean foundInCache = false;
						
	 			if (request.isUrl()) {
	 				// Marking URL results as found keeps them from being persisted, so the persist
	 				// step never touches a URL request's null resource.
	 				foundInCache = true;
	 				request.data = null;
  					try {
						if ($221.$3737) {
							$221.$3767[0] = new String("UniversalConnect");
							$221.$3765.invoke(null, $221.$3767);
						} else {
							if ($221.$3738) {
								PolicyEngine.assertPermission(PermissionID.NETIO);
							}
							
						}
						
						URLConnection connection = (new URL(request.url)).openConnection();	
						// Caching is off, so each request reads the current content. A failed or
						// empty download leaves data null, and the listeners are still called with
						// null.
						connection.setUseCaches(false);
						connection.setDoInput(true);
  						connection.connect();
  						
  						InputStream in = connection.getInputStream();
  						byte[] val = readAll(in);
  						in.close();
					
						if (val == null || val.length == 0) {
						} else {
							request.data = val;
						}

  					} catch (java.lang.Exception pex1) {
						request.data = null;
					}

				} else {
					if (request.data == null) {
	 					// Cache name for the resource; when $1024() is "F", it is prefixed with
	 					// the context's $713 and '@'. The same key is rebuilt before persisting.
	 					String cacheKey = request.resource.$1026();

						if ("F".equals(request.resource.$1024())) {
	 						String obj = ((($62)request.context)).$713;
							cacheKey = new StringBuffer(String.valueOf(obj)).append("@").append(cacheKey).toString();
 	 					}
						// An empty entry name drops every cached value for the key, and the
						// listeners are then called with null data.
						if (request.fileName.length() == 0) {
	 	 					CacheStore.remove(((($62)request.context)), cacheKey);
	 	 				} else {
	 						request.data = CacheStore.read(cacheKey, request.fileName, ((($62)request.context)));
	 						if (request.data == null) {
	 							// Cache miss: the resource is requested through the context and
	 							// the loop moves on, leaving every pending entry in place.
	 							sendFileRequest((($62)request.context), request.resource.$1030());
	 							continue;
	 						}
	 						foundInCache = true;
	 					}
					} 
				}
			
				boolean persist = false;
	 			Vector pendingWork = new Vector();
	 			synchronized (pending) {
	 				// Walks backwards so that removing the current element does not skip the next
	 				// one.
	 				for (int p=pending.size()-1; p>=0; p--) {
						PendingEntry obj = (PendingEntry) pending.elementAt(p);
		 				// persist turns true if any scanned entry asks for it, matched or not,
		 				// while the data did not come from the cache.
		 				if (obj.persist && !foundInCache) {
		 					persist = true;
		 				}
						$111 cur = new $111(request.getKey());
	 					String picClass = obj.url != null ? obj.url : "";
						$111 nextRes = new $111(picClass);
	 					boolean match = false;
	 					
						// Entries from requestFile and requestUrl have no url and match every
						// completed request. Entries from requestCached match when $1029() of both
						// keys is equal, ignoring case.
						if (obj.url == null) {
	 						match = true;
	 					} else {
							String delegate = nextRes.$1029();
		 					String context = cur.$1029();
							if (delegate.equalsIgnoreCase(context)) {
								match = true;
							}
	 					}
	 					if (match) {
	 						pendingWork.addElement(obj);
							pending.removeElementAt(p);
						}
					}
				}
			
	 			for (int j=0; j<pendingWork.size(); j++) {
	 				PendingEntry p = (PendingEntry) pendingWork.elementAt(j);
	 				// Called outside the pending lock; a listener returning false is put back to
	 				// wait for a later result.
	 				boolean used = p.listener.$1018(request.getKey(), request.data);
	 	 			if (!used) {
	 	 				synchronized(pending) {
	 	 					pending.addElement(p);
	 	 				}
	 	 			}
	 			}
	 			// Older stored copies of the key are removed before the new bytes are written
	 			// under request.fileName.
	 			if (persist) {
	 				String obj = request.resource.$1026();
					if ("F".equals(request.resource.$1024())) {
					    String string = ((($62)request.context)).$713;
					    obj =new StringBuffer(String.valueOf(string)).append("@").append(obj).toString();
					} 
					CacheStore.remove( (($62)request.context), obj);
					CacheStore.write(obj, request.fileName, request.data, ((($62)request.context)));
				}
	 		}
			
			work.removeAllElements();

	 		// Checked without the lock; when nothing is left waiting, each listener receives the
	 		// $157 event with false.
	 		if (pending.isEmpty()) {
	 			for (int i=0; i<listeners.size(); i++) {
	 				(((($172)listeners.elementAt(i)))).$1829(new $157(this, false, $157.$2202));
				}
			}
		}
	} catch (java.lang.Exception xx) {
    } catch (java.lang.Error err) {
	}
}
		
/**
 * notify is enough because only the worker thread waits on requests.
 */
public void enqueue(FetchRequest  request) {
	synchronized (requests) {
		requests.addElement(request);
		requests.notify();
	}
}

/**
 * http and https names go straight to requestUrl. Otherwise an entry is recorded unless the same
 * name, ignoring case, is already pending for a $215 listener with the same $2260(). The request
 * is sent only when no entry for that name was pending, so later callers share the first request.
 */
public void requestCached(String res, $107 listener, $62 cx) {
	
	 if (res.toLowerCase().startsWith("http:") || res.toLowerCase().startsWith("https:")) {
 
        	requestUrl(res, listener, cx);
          	return;
        	
	}
		
	
	PendingEntry entry = new PendingEntry();
	entry.url = new String(res);
	entry.path = null;
	entry.listener = listener;
	entry.persist = cx.$720;
	entry.cacheKey = cx.$713;
	
		
	boolean resend = false;
	
	boolean duplicate = false;
	synchronized (pending) {
		if (res != null) {
			for (int i=0; i<pending.size(); i++) {
				PendingEntry toCheck = (PendingEntry) pending.elementAt(i);
				String url = toCheck.url;
				$107 ePan = (($107) toCheck.listener);
				if (url != null && url.equalsIgnoreCase(res)) {
					resend = true;
					if (ePan instanceof $215 &&
						 listener instanceof $215) {
						long k = (($215) ePan).$2260();
						long k1 = (($215) listener).$2260();
						if (k == k1) {
							duplicate = true;
						}
					}
				}
			}
		}
		if (!duplicate) {
			pending.addElement(entry);
			// A size of 1 means the list was empty before this add, so the true event fires once
			// per transition.
			if (pending.size() == 1) {
				for (int i=0; i<listeners.size(); i++) {
					(((($172)listeners.elementAt(i)))).$1829(new $157(this, true, $157.$2202));
	 			}
			}
		}
	}
	if (resend) {
		return;
	}
	sendFileRequest(cx, res);
	
}

/**
 * Sends res through the context's $2335 with a new $92(14) whose $1182 is zero; an IOException is
 * ignored and the pending entry stays.
 */
private void sendFileRequest($62 cx, String res) {
										
	$92 vorlauf = new $92(14);
    vorlauf.$1182 = (char) 0;
	try {
		cx.$2335.$2261(vorlauf, 0, 0, res, null);
	} catch (java.io.IOException ex) {
	}
}

/**
 * Records a non-persisting entry with no duplicate check, queues the download and always returns
 * true.
 */
public boolean requestUrl(String s, $107 listener, $62 cx) {
		
	PendingEntry entry = new PendingEntry();
	entry.url = null;
	entry.path = s;
	entry.listener = listener;
	entry.persist = false;

	synchronized (pending) {
		pending.addElement(entry);
		if (pending.size() == 1) {
	 		for (int i=0; i<listeners.size(); i++) {
					 	(((($172)listeners.elementAt(i)))).$1829(new $157(this, true, $157.$2202));
	 			}
	 		}
	 	}
			
	FetchRequest request = new FetchRequest(s);
	enqueue(request);
	
	return true;
}

/**
 * Works like requestCached but matches on path and checks duplicates by $1624() for $146 listeners
 * and by $1619() for $145 listeners. Returns false only for a duplicate, which is neither recorded
 * nor resent. The request passes 1 as its third argument, where sendFileRequest passes 0.
 */
public  boolean requestFile(String filename, $107 listener, $62 cx) {
		
	if (filename.toLowerCase().startsWith("http:")  || filename.toLowerCase().startsWith("https:")) {
 		return requestUrl(filename, listener, cx);
	}
	
	
	PendingEntry entry = new PendingEntry();
	entry.url = null;
	entry.path = new String(filename);
	entry.listener = listener;
	entry.persist = cx.$720;
			
	boolean resend = false;
	
	boolean duplicate = false;
	synchronized (pending) {
		if (filename != null) {
			for (int i=0; i<pending.size(); i++) {
				PendingEntry toCheck = (PendingEntry) pending.elementAt(i);
				String path = toCheck.path;
				$107 ePan = (($107) toCheck.listener);
				if (path != null && path.equalsIgnoreCase(filename)) {
					resend = true;
					if (ePan instanceof $146 &&
						 listener instanceof $146) {
						long k = (($146) ePan).$1624();
						long k1 = (($146) listener).$1624();
						if (k == k1) {
							duplicate = true;
						}
					}
					if (ePan instanceof $145 &&
						 listener instanceof $145) {
						long k = (($145) ePan).$1619();
						long k1 = (($145) listener).$1619();
						if (k == k1) {
							duplicate = true;
						}
					}
					
				}
			}
		}
		if (!duplicate) {
			pending.addElement(entry);
			if (pending.size() == 1) {
				for (int i=0; i<listeners.size(); i++) {
					(((($172)listeners.elementAt(i)))).$1829(new $157(this, true, $157.$2202));
	 			}
			}
		}
	}
	if (resend) {
		if (duplicate) {
			return false;
		}
		return true;
	}
 										
 	$92 vorlauf = new $92(14);
    vorlauf.$1182 = (char) 0;
	try {
		cx.$2335.$2261(vorlauf, 0, 1, filename, null);
	} catch (java.io.IOException ex) {
	}

	return true;
}

public void	addListener($172 pan) {
	listeners.addElement(pan);
}

/**
 * Blocks on a one-byte read, then reads exactly as many bytes as available() reported, repeating
 * until end of stream, and joins the chunks. With 10 bytes ready, one byte is read, available()
 * reports 9 and one 10-byte chunk is stored. An empty stream returns a zero-length array.
 */
public static byte[] readAll(InputStream in) throws java.io.IOException  {
	byte[] work = null;
	Vector vector = new Vector();
	int	 a = 0;
	int total = 0;
	while (a != -1) {
 		a = in.read();
		if (a == -1) {
			break;
		}
		int l = in.available();
		work = new byte[l+1];
		work[0] = (byte) a;
		int pos = 1;
		l = 0;
		int residual = work.length-1;
		while (residual > 0) {
			l =  in.read(work, pos, residual);
			if (l == -1) {
				break;
			}
 			residual -= l;
			pos += l;
		}
		// The stream ended before the count that available() promised had been read.
		if (l == -1) {
			throw new java.io.IOException("Premature EOF");
		}
		vector.addElement(work);
		total += work.length;
	}
	work = null;
	int l = vector.size();
	byte[] result = new byte[total];
	a = 0;
	for (int j=0; j<l; j++) {
		work = (byte[]) vector.elementAt(j);
		int k = work.length;
		System.arraycopy(work, 0, result, a, k);
		a += k;
	}
	return result;
	
}
			

}
