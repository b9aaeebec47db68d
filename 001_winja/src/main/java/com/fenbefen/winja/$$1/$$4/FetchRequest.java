/*
 * One unit of work for FileDistributer's queue: either a URL to fetch, or a $111 resource with a
 * cache entry name, optional bytes and a context.
 */
package com.fenbefen.winja.$$1.$$4;

import com.fenbefen.winja.$$2.$166;

public class FetchRequest {

	$111 	resource;
	String		url;
	byte[] 	data;
	String	fileName;
	$166	context;
	
public FetchRequest($111 res, String fn, byte[] values, $166 cx) {
	resource = res;
	url = null;
	data = values;
	fileName = fn;
	context = cx;
}

public FetchRequest(String url) {
	resource = null;
	this.url = url;
	data = null;
	fileName = "";
	context = null;
}

public boolean isUrl() {
	if (url == null) {
		return false;
	} else {
		return true;
	}
}

/**
 * Key used to match pending listeners: the URL itself, or the resource's string form.
 */
public 	String	getKey() {
	if (url != null) {
		return url;
	} else {
		return resource.toString();
	}
}

}
