/*
 * Lists the names in a directory that match a pattern by prefix, by suffix or without restriction,
 * optionally ignoring case. The static helpers obtain file-read privilege first and return null
 * when it is refused, when the directory does not exist or when listing throws. Instances serve
 * only as the FilenameFilter passed to File.list.
 */
package com.fenbefen.winja.$$1.$$4;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.fenbefen.winja.$$1.$221;

import java.io.File;
import java.io.FilenameFilter;


public class NameFilter implements FilenameFilter {
  private static final int MATCH_ALL = 0;
  private static final int MATCH_PREFIX = 1;
  private static final int MATCH_SUFFIX = 2;
  /**
   * accept rejects every name in this mode through its default branch.
   */
  private static final int MATCH_NONE = 3;
  
	private int mode;
	private String pattern;
	private boolean caseSensitive;
	
public static String[] listAll(String path) {
	return list(path, "", MATCH_ALL, true);	
}

public static String[] listPrefix(String path, String pattern, boolean caseSensitive) {
	return list(path, pattern, MATCH_PREFIX, caseSensitive);
}

public static String[] listSuffix(String path, String pattern, boolean caseSensitive) {
	return list(path, pattern, MATCH_SUFFIX, caseSensitive);
}

private static String[] list(String path, String pattern, int mode, boolean caseSensitive) {
	try {
		if ($221.$3737) {
			try {
				$221.$3767[0] = new String("UniversalFileRead");
				$221.$3765.invoke(null, $221.$3767);
			} catch (java.lang.Exception ex1000) {
				return null;
			}
		} else {
			if ($221.$3738) {
				try {
					PolicyEngine.assertPermission(PermissionID.FILEIO);
				} catch (java.lang.Exception ex1001) {
					return null;
				}
			}
			
		}

		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		// File.list returns null when path is not a directory or an I/O error occurs.
		String[] result = file.list(new NameFilter(pattern, mode, caseSensitive));
		return result;
	} catch (java.lang.Exception ex) {
		return null;
	}
}

private NameFilter(String pattern, int mode, boolean caseSensitive) {
	this.mode = mode;
	this.pattern = pattern;
	this.caseSensitive = caseSensitive;
}

public boolean accept(File dir, String name) {
	
	String cmpString = null;
	String cmpPattern = null;
	
	// Case-insensitive mode upper-cases both sides, so "IMG.GIF" matches the suffix ".gif".
	if (caseSensitive) {
		cmpString = name;
		cmpPattern = pattern;
	} else {
		cmpString = name.toUpperCase();
		cmpPattern = pattern.toUpperCase();
	}
	
	switch (mode) {
		case MATCH_SUFFIX:
			return (cmpString.endsWith(cmpPattern));
		case MATCH_PREFIX:
			return (cmpString.startsWith(cmpPattern));
		
		case MATCH_ALL:
			return true;
		default:
			return false;
	}
   
}

}
