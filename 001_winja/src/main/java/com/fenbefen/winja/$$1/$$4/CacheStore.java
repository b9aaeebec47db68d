/*
 * Keeps byte values as files in a directory named winja_cache under the user.home property. Each
 * value gets one file, named by an entry string, a ';' and the escaped name. Every public method
 * calls init while cacheDir is null. init leaves disabled true unless the directory exists or can
 * be created, and a disabled store makes reads return null and writes and deletes do nothing.
 * Before touching files, each method obtains the file privileges it needs through $221 or
 * PolicyEngine and returns quietly if that fails. I/O errors are swallowed.
 */
package com.fenbefen.winja.$$1.$$4;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$2.$62;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;


public 	class		CacheStore {

	/**
	 * Absolute cache directory path; while it is null, the next public call runs init again.
	 */
	private static	String				cacheDir = null;
	
	/**
	 * Set to true at the start of init, so every early return there leaves the store disabled;
	 * only a confirmed or created directory clears it.
	 */
	private static	boolean				disabled;
	
	/**
	 * A null name list makes deleteEntries remove every file directly inside the cache directory.
	 */
	public static void clear($62	cx) 	{
		deleteEntries(cx, null);
	}
			
	/**
	 * With names null, deletes every name the directory lists; otherwise deletes only the given
	 * names, resolved against the cache directory. Each delete failure is ignored, so one bad
	 * entry does not stop the rest.
	 */
	private static void deleteEntries($62 cx, String[] names) {
	
		if (cacheDir == null) {
			init(cx);
		}
		if (disabled) {
			return;
		}
		try {
			// Read, write and delete privileges are all requested; if any one is refused, nothing
			// is deleted.
			if ($221.$3737) {
				try {
					$221.$3767[0] = new String("UniversalFileRead");
					$221.$3765.invoke(null, $221.$3767);
					$221.$3767[0] = new String("UniversalFileWrite");
					$221.$3765.invoke(null, $221.$3767);
					$221.$3767[0] = new String("UniversalFileDelete");
					$221.$3765.invoke(null, $221.$3767);
				} catch (java.lang.Exception ex1000) {
					return;
				}
			} else {
				if ($221.$3738) {
					try {
						PolicyEngine.assertPermission(PermissionID.FILEIO);
					} catch (java.lang.Exception ex1001) {
						return;
					}
				}
				
			}
			File file = new File(cacheDir);
			// A missing directory, or a path that is a plain file, leaves nothing to delete.
			if (!file.isDirectory()) {
				return;
			}
			String[] list = null;
			if (names == null) {
				list = file.list();
			} else {
				list = names;
			}
			if (list != null && list.length != 0) {
			 	for (int i=0; i < list.length; i++) {
					String	entry = list[i];
					try {
						File f = new File(file, entry);
						f.delete();
					} catch (java.lang.Exception ex) {
					
					}
			 	}
			}
		} catch (java.lang.Exception ex) {
			
		} 
	}


	/**
	 * Deletes every stored value for name under any entry. Candidates are files ending in the
	 * escaped name, and the filter below keeps them only where that name starts the file name or
	 * follows ';'. So removing "b" leaves "x;ab" alone: indexOf finds 'b' at 3, and the character
	 * before it is 'a'.
	 */
	public static void remove($62 cx, String name) {
		
		if (cacheDir == null) {
			init(cx);
		}
		if (disabled) {
			return;
		}
		

		String 	cacheKey = encodeName(name);
		// Case-sensitive suffix match; null when the directory is missing or listing is refused.
		String[]	entries = NameFilter.listSuffix(cacheDir, cacheKey, true);
		if (entries == null) {
			return;
		}
		
		// keep only entries whose key starts the name or follows the ';' separator
		int del=0;
		for (int i=0; i<entries.length; i++) {
			int index = entries[i].indexOf(cacheKey);
			if (index > 0 && (entries[i].charAt(index-1) != ';')) {
				entries[i] = null;
				del++;
			}
		}
		// When every candidate was filtered out, deleteEntries is not called at all.
		if (del == entries.length) {
			return;
		}
		
		String[] valueEntries = new String[entries.length - del];
		int j = 0;
		for (int i=0; i<entries.length; i++) {
			if (entries[i] != null) {
				valueEntries[j++] = entries[i];
			}
		}
		deleteEntries(cx, valueEntries);

	}

	/**
	 * Returns the decoded file name of the single entry holding name, or null when none or more
	 * than one matches. Names are decoded first, and a match must sit after a ';' rather than at
	 * position 0: for name "a/b", the file "img;a@2fb" decodes to "img;a/b", and index 4 follows
	 * ';', so "img;a/b" is kept.
	 */
	public static String find($62 cx, String name) {
		if (cacheDir == null) {
			init(cx);
		}
		if (disabled) {
			return null;
		}
		
		String 	cacheKey = encodeName(name);
		String[]	entries = NameFilter.listSuffix(cacheDir, cacheKey, true);
		if (entries == null) {
			return null;
		}
		
		int del=0;
		String result = null;
		
		for (int i=0; i<entries.length; i++) {
			entries[i] = decodeName(entries[i]);
			
			int index = entries[i].indexOf(name);
			if (index == 0 || (entries[i].charAt(index-1) != ';')) {
				entries[i] = null;
				del++;
			} else {
				result = entries[i];
			}
		}
		// result holds the last kept entry, so it is returned only when exactly one entry
		// survived.
		return entries.length - del == 1 ? result : null;
		
	}

	/**
	 * Reads the file <cacheDir>/<entry>;<escaped name>, growing the result by copying each chunk
	 * onto a new array. Returns null when disabled, when the privilege is refused, when the path
	 * resolves outside the cache directory, when the file is empty or on any exception.
	 */
	public static byte[] read(String name, String entry, $62 cx) {
		if (cacheDir == null) {
			init(cx);
		}
		if (disabled) {
			return null;
		}
		StringBuffer	sb = new StringBuffer();
		sb.append(cacheDir);
		sb.append(File.separator);
		sb.append(entry);
		sb.append(";");
		sb.append(encodeName(name));
		String cacheFile = new String(sb.toString());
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

			// An entry or name that resolves outside the cache directory is not read.
			if (!withinCacheDir(cacheFile)) {
				return null;
			}

			FileInputStream in = new FileInputStream(cacheFile);

			int 	length = 1024;
			byte[] 	buf = new byte[length];
			byte[] 	result = null;
	       	boolean rc = true;
	       		
			while (rc) {
				int l = in.read(buf);
				if (l <= 0)
					break;
				// A read shorter than the buffer ends the loop. For a 2500-byte file the reads
				// return 1024, 1024 and 452, and the third stops it with 2500 bytes collected.
				rc = (l == length);
				if (result == null) {
					result = new byte[l];
					System.arraycopy(buf, 0, result, 0, l);
				} else {
					byte[]	neu = new byte[result.length+l];
					System.arraycopy(result, 0, neu, 0, result.length);
					System.arraycopy(buf, 0, neu, result.length, l);
					result = neu;
				}
			}
			in.close();
			if (result != null && result.length > 0) {
				return result;
			} else {
				return null;
			}
				
		} catch(java.lang.Exception ex) {
		}
						
		return null;
	}



 	/**
 	 * Writes value to <cacheDir>/<entry>;<escaped name>, replacing any existing file. Null or
 	 * empty values are dropped before init is even attempted.
 	 */
 	public static void write(String name, String entry, byte[] value, $62 cx) {
		if (value == null || value.length == 0) {
			return;
		}
		
		if (cacheDir == null) {
			init(cx);
		}
		
		if (disabled) {
			return;
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append(cacheDir);
		sb.append(File.separator);
		sb.append(entry);
		sb.append(";");
		sb.append(encodeName(name));
		String cacheFile = new String(sb.toString());
		try {

			if ($221.$3737) {
				try {
					$221.$3767[0] = new String("UniversalFileWrite");
					$221.$3765.invoke(null, $221.$3767);
				} catch (java.lang.Exception ex1000) {
					return;
				}
			} else {
				if ($221.$3738) {
					try {
						PolicyEngine.assertPermission(PermissionID.FILEIO);
					} catch (java.lang.Exception ex1001) {
						return;
					}
				}
				
			}

			// Same containment check as read, so nothing is written outside the cache directory.
			if (!withinCacheDir(cacheFile)) {
				return;
			}

	   		FileOutputStream out = new FileOutputStream(cacheFile);
	   		out.write(value);
	   		out.close();
	   		
	   	} catch(java.lang.Exception ex) {
		}
			
 	}

 	

	/**
	 * Builds cacheDir from user.home and creates the directory if needed. Returning before
	 * cacheDir is assigned leaves it null, so init runs again on the next call. Returning after
	 * that keeps the store disabled, because init is no longer called.
	 */
	private static void init($62 cx) {
	
		String WINJA_DIR = "winja_cache";
		
		StringBuffer cacheRoot = new StringBuffer();
		disabled = true;
		if ($221.$3737) {
			try {
				$221.$3767[0] = new String("UniversalPropertyRead");
				$221.$3765.invoke(null, $221.$3767);
			} catch (java.lang.Exception ex1000) {
				return;
			}
		}
		
		try {
			// If reading the property throws, cacheRoot stays empty and the path becomes a
			// separator followed by winja_cache.
			cacheRoot.append(System.getProperty("user.home"));
		} catch (java.lang.Exception ex) {
		}

		if ($221.$3737) {
			try {
				$221.$3767[0] = new String("UniversalPropertyRead");
				$221.$3766.invoke(null, $221.$3767);
			} catch (java.lang.Exception ex1000) {
				return;
			}
		}
		cacheRoot.append(File.separator);
		cacheRoot.append(WINJA_DIR);
		
		cacheDir = new String(cacheRoot.toString());
		
		if ($221.$3737) {
			try {
				$221.$3767[0] = new String("UniversalFileRead");
				$221.$3765.invoke(null, $221.$3767);
				$221.$3767[0] = new String("UniversalFileWrite");
				$221.$3765.invoke(null, $221.$3767);
			} catch (java.lang.Exception ex1000) {
				return;
			}
		} else {
			if ($221.$3738) {
				try {
					PolicyEngine.assertPermission(PermissionID.FILEIO);
				} catch (java.lang.Exception ex1001) {
					return;
				}
			}
			
		}
		try {
			File cacheFile = new File(cacheRoot.toString());
			boolean ok = cacheFile.exists();
			// mkdirs also creates missing parents; the store is enabled only when the path exists
			// or was created.
			if (!ok) {
				ok = cacheFile.mkdirs();
			}
			if (!ok) {
				return;
			}
			disabled = false;
				
		} catch (java.lang.Exception ex) {
		} 	
	}


/**
 * Canonicalises both paths, resolving '..' segments, and requires the target to start with the
 * base plus a trailing separator, so a sibling such as winja_cache2 is rejected. An IOException
 * counts as outside.
 */
private static boolean withinCacheDir(String path) {
	try {
		String base = new File(cacheDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return target.startsWith(base);
	} catch (java.io.IOException ex) {
		return false;
	}
}

// Escapes '\', '/' and ':' as '@' plus two hex digits, and '@' as "@@".
private static String encodeName(String name) {
	// Replacing separators and ':' keeps the escaped name inside a single path component.
	StringBuffer result = new StringBuffer();
	for (int i=0; i<name.length(); i++) {
		char c = name.charAt(i);
		switch (c) {
			case '\\':
			case '/':
			case ':':
				
				result.append('@');
				// The three escaped characters all have two-digit hex codes, so "a/b@c" becomes
				// "a@2fb@@c".
				String xx = Integer.toHexString(c);
				if (xx.length() < 2) {
					String str = "00" + xx;
					xx = new String(str.substring(str.length()-2));
				}
				result.append(xx);
				break;
			case '@':
				result.append('@');
				result.append('@');
				break;
			
			default:
				result.append(c);
		}
	}
	return result.toString();
}
	
// Reverses encodeName.
private static String decodeName(String name) {
	StringBuffer result = new StringBuffer();
	int length = name.length();
	for (int i=0; i<length; i++) {
		char c = name.charAt(i);
		if (c == '@') {
			// A trailing '@' with nothing after it is dropped.
			if (i == length-1) {
				continue;
			}

			char d = name.charAt(i+1);
			if (d == '@') {
				result.append(c);
				i++;
			} else {
				// An '@' with only one character after it is dropped, and that character is then
				// copied as is: "ab@c" decodes to "abc".
				if (i == length-2) {
					continue;
				}
				String dd = new String (name.substring(i+1, i+3));
	 			// Two hex digits give the character, so "@2f" yields '/'; a non-hex pair makes
	 			// valueOf throw NumberFormatException to the caller.
	 			c = (char) Integer.valueOf(dd, 16).intValue();
				result.append(c);
				i+=2;
			}
		} else {
			result.append(c);
		}
	}
	return result.toString();
}
	
}
