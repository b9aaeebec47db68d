package com.fenbefen.winja.$$1.$$4;

import com.fenbefen.winja.$$1.$$6.$169;

/**
 * Callback that handles a request and fills in its response.
 */
public interface Listener {
	void handle($342 request, $169 response);
}
