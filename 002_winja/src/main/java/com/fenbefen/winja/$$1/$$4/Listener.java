/*
 * Callback that receives a JarRequest together with a FontInfo for it.
 */
package com.fenbefen.winja.$$1.$$4;

import com.fenbefen.winja.$$1.$$6.FontInfo;

public interface Listener {
	void handle(JarRequest request, FontInfo response);
}
