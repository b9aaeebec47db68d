/*
 * Keeps byte data as files in a "winja_cache" directory under the user's home, each file named by
 * a base URL, a ';' and the escaped entry name. The first call to any public method runs init,
 * which sets cacheDir and the disabled flag; while disabled, reads and lookups return null and
 * writes and deletions do nothing. Every filesystem step first enables access through SysInfo's
 * reflective privilege call or a PolicyEngine FILEIO assertion, and any refusal or exception ends
 * the call quietly. Lookups list candidates by escaped suffix through EntryFilter.listSuffix and
 * then require a ';' just before the match.
 */
package com.fenbefen.winja.$$1.$$4;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.WinJaMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCache {

	private static String cacheDir = null;
	private static boolean disabled;

	public static void clear(WinJaMain owner) {
		clearEntries(owner, null);
	}

	/**
	 * A null entries array means every file in the cache directory, while a non-null array deletes
	 * only those names; a file whose deletion throws is skipped so the rest are still tried.
	 */
	private static void clearEntries(WinJaMain owner, String[] entries) {

		if (cacheDir == null) {
			init(owner);
		}

		if (disabled) {
			return;
		}

		try {
			if (SysInfo.hasPrivilegeManager) {
				try {
					SysInfo.privilegeArgs[0] = new String("UniversalFileRead");
					SysInfo.enablePrivilege.invoke(null, SysInfo.privilegeArgs);
					SysInfo.privilegeArgs[0] = new String("UniversalFileWrite");
					SysInfo.enablePrivilege.invoke(null, SysInfo.privilegeArgs);
					SysInfo.privilegeArgs[0] = new String("UniversalFileDelete");
					SysInfo.enablePrivilege.invoke(null, SysInfo.privilegeArgs);
				} catch (Exception e) {
					return;
				}
			} else if (SysInfo.hasPolicyEngine) {
				try {
					PolicyEngine.assertPermission(PermissionID.FILEIO);
				} catch (Exception e) {
					return;
				}
			}
			File dir = new File(cacheDir);
			if (!dir.isDirectory()) {
				return;
			}

			if (entries == null) {
				entries = dir.list();
			}
			if ((entries == null) || (entries.length == 0)) {
				return;
			}
			for (int i = 0; i < entries.length; i++) {
				String entry = entries[i];
				try {
					new File(dir, entry).delete();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			return;
		}
	}

	public static void remove(WinJaMain owner, String resourceName) {

		if (cacheDir == null) {
			init(owner);
		}

		if (disabled) {
			return;
		}

		String encoded_resourceName = encode(resourceName);
		// listSuffix returns null when the directory is missing or access is refused, and then
		// nothing is removed.
		String[] entries = EntryFilter.listSuffix(cacheDir, encoded_resourceName, true);
		if (entries == null) {
			return;
		}

		// entries whose match is not preceded by ';' are left alone
		int matches = 0;
		// Example: for "logo.gif", "host;logo.gif" is kept for deletion, while "x;biglogo.gif" is
		// dropped because 'g' precedes the match; a name equal to the escaped entry (match at 0)
		// is kept too.
		for (int i = 0; i < entries.length; i++) {
			int match = entries[i].indexOf(encoded_resourceName);
			if ((match > 0) && (entries[i].charAt(match - 1) != ';')) {
				entries[i] = null;
				matches++;
			}
		}

		if (matches != entries.length) {
			String[] selected;
			selected = new String[entries.length - matches];
			int sel = 0;
			for (int i = 0; i < entries.length; i++) {
				if (entries[i] != null) {
					selected[sel++] = entries[i];
				}
			}
			// The array passed here is never null, so clearEntries deletes only these names
			// instead of emptying the whole directory.
			clearEntries(owner, selected);
		}

	}

	public static String find(WinJaMain owner, String resourceName) {

		if (cacheDir == null) {
			init(owner);
		}

		if (disabled) {
			return (null);
		}

		String encoded_resourceName = encode(resourceName);
		String[] entries = EntryFilter.listSuffix(cacheDir, encoded_resourceName, true);
		if (entries == null) {
			return (null);
		}

		String found = null;

		int matches = 0;
		for (int i = 0; i < entries.length; i++) {
			// Names are decoded before the search, so resourceName is matched in its raw,
			// unescaped form.
			entries[i] = decode(entries[i]);
			int match = entries[i].indexOf(resourceName);
			if ((match == 0) || (entries[i].charAt(match - 1) != ';')) {
				entries[i] = null;
				matches++;
			} else {
				found = entries[i];
			}
		}
		// Only a single surviving name is returned; no match or several matches give null, so an
		// entry cached under two base URLs is not found.
		if ((entries.length - matches) == 1) {
			return (found);
		}
		return (null);
	}

	public static byte[] read(String entry, String baseURL, WinJaMain owner) {
		if (cacheDir == null) {
			init(owner);
		}

		if (disabled) {
			return (null);
		}

		// Only the entry is escaped; baseURL goes into the file name as given.
		StringBuffer filename = new StringBuffer();
		filename.append(cacheDir);
		filename.append(File.separator);
		filename.append(baseURL);
		filename.append(";");
		filename.append(encode(entry));

		FileInputStream file;
		try {
			if (SysInfo.hasPrivilegeManager) {
				try {
					SysInfo.privilegeArgs[0] = new String("UniversalFileRead");
					SysInfo.enablePrivilege.invoke(null, SysInfo.privilegeArgs);
				} catch (Exception e) {
					return (null);
				}
			} else if (SysInfo.hasPolicyEngine) {
				try {
					PolicyEngine.assertPermission(PermissionID.FILEIO);
				} catch (Exception e) {
					return (null);
				}
			}
			// The canonical parent of the built path must equal the canonical cache directory, so
			// a baseURL that resolves into another directory, for example through "..", is
			// refused.
			if (!isInCacheDir(filename.toString())) {
				return (null);
			}
			file = new FileInputStream(filename.toString());
			int chunkSize = 1024;
			byte[] bytes = new byte[chunkSize];
			int bytesRead = 0;
			byte body[] = null;
			boolean more = true;

			// Reads in 1024-byte chunks and regrows body by copying; the loop ends at end of
			// stream or after the first read shorter than a full chunk. Example: a 2500-byte file
			// read as 1024, 1024 and 452 bytes yields a 2500-byte body.
			while (more) {
				bytesRead = file.read(bytes);
				if (bytesRead <= 0) {
					break;
				}
				more = (bytesRead == chunkSize);
				if (body == null) {
					body = new byte[bytesRead];
					System.arraycopy(bytes, 0, body, 0, bytesRead);
				} else {
					byte[] tmp = new byte[body.length + bytesRead];
					System.arraycopy(body, 0, tmp, 0, body.length);
					System.arraycopy(bytes, 0, tmp, body.length, bytesRead);
					body = tmp;
				}
			}

			file.close();
			// An empty file is reported as null, the same as a missing one.
			if ((body == null) || (body.length <= 0)) {
				return (null);
			}

			return (body);
		} catch (Exception e) {
			return (null);
		}
	}

	public static void write(String entry, String baseURL, byte[] data, WinJaMain owner) {
		// Checked before init, so writing nothing never creates the cache directory.
		if ((data == null) || (data.length <= 0)) {
			return;
		}

		if (cacheDir == null) {
			init(owner);
		}

		if (disabled) {
			return;
		}

		StringBuffer filename = new StringBuffer();
		filename.append(cacheDir);
		filename.append(File.separator);
		filename.append(baseURL);
		filename.append(";");
		filename.append(encode(entry));

		FileOutputStream file;
		try {
			if (SysInfo.hasPrivilegeManager) {
				try {
					SysInfo.privilegeArgs[0] = new String("UniversalFileWrite");
					SysInfo.enablePrivilege.invoke(null, SysInfo.privilegeArgs);
				} catch (Exception e) {
					return;
				}
			} else if (SysInfo.hasPolicyEngine) {
				try {
					PolicyEngine.assertPermission(PermissionID.FILEIO);
				} catch (Exception e) {
					return;
				}
			}
			if (!isInCacheDir(filename.toString())) {
				return;
			}
			// FileOutputStream replaces any earlier file of the same name.
			file = new FileOutputStream(filename.toString());
			file.write(data);
			file.close();
			return;
		} catch (Exception e) {
			return;
		}
	}

	private static boolean isInCacheDir(String filename) {
		try {
			String parent = new File(new File(filename).getCanonicalPath()).getParent();
			return ((parent != null) && parent.equals(new File(cacheDir).getCanonicalPath()));
		} catch (Exception e) {
			return (false);
		}
	}

	private static void init(WinJaMain owner) {
		final String DIR_NAME = "winja_cache";
		StringBuffer dir = new StringBuffer();
		// stays disabled unless the cache directory exists or can be created
		disabled = true;

		// If either privilege call here fails, init returns before cacheDir is set, so the next
		// public call runs init again; a failure after cacheDir is set leaves the cache disabled
		// for good.
		if (SysInfo.hasPrivilegeManager) {
			try {
				SysInfo.privilegeArgs[0] = new String("UniversalPropertyRead");
				SysInfo.enablePrivilege.invoke(null, SysInfo.privilegeArgs);
			} catch (Exception e) {
				return;
			}
		}

		try {
			// If the property read throws, the prefix is empty and cacheDir becomes just the
			// separator plus "winja_cache"; a null property is appended as the text "null".
			dir.append(System.getProperty("user.home"));
		} catch (Exception e) {
		}

		if (SysInfo.hasPrivilegeManager) {
			try {
				SysInfo.privilegeArgs[0] = new String("UniversalPropertyRead");
				SysInfo.disablePrivilege.invoke(null, SysInfo.privilegeArgs);
			} catch (Exception e) {
				return;
			}
		}

		dir.append(File.separator);
		dir.append(DIR_NAME);

		cacheDir = new String(dir.toString());

		if (SysInfo.hasPrivilegeManager) {
			try {
				SysInfo.privilegeArgs[0] = new String("UniversalFileRead");
				SysInfo.enablePrivilege.invoke(null, SysInfo.privilegeArgs);
				SysInfo.privilegeArgs[0] = new String("UniversalFileWrite");
				SysInfo.enablePrivilege.invoke(null, SysInfo.privilegeArgs);
			} catch (Exception e) {
				return;
			}
		} else if (SysInfo.hasPolicyEngine) {
			try {
				PolicyEngine.assertPermission(PermissionID.FILEIO);
			} catch (Exception e) {
				return;
			}
		}

		try {
			File d = new File(dir.toString());
			boolean ok = d.exists();
			if (!ok) {
				ok = d.mkdirs();
			}
			if (!ok) {
				return;
			}
			disabled = false;

		} catch (Exception e) {
			return;
		}
	}

	// escapes ':', '\\' and '/' as '@' plus two hex digits, and '@' as "@@"
	private static String encode(String s) {
		StringBuffer encoded = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case ':':
				encoded.append('@');
				// Each escape is the character's hex code: ':' gives "@3a", '\\' gives "@5c" and
				// '/' gives "@2f", so "a:b/c@d" becomes "a@3ab@2fc@@d".
				String cs = Integer.toHexString((int) ':');
				if (cs.length() < 2) // pad
				{
					cs = "00" + cs;
					cs = new String(cs.substring(cs.length() - 2));
				}
				encoded.append(cs);
				break;
			case '@':
				encoded.append('@');
				encoded.append('@');
				break;
			case '\\':
				encoded.append('@');
				cs = Integer.toHexString((int) '\\');
				if (cs.length() < 2) // pad
				{
					cs = "00" + cs;
					cs = new String(cs.substring(cs.length() - 2));
				}
				encoded.append(cs);
				break;
			case '/':
				encoded.append('@');
				cs = Integer.toHexString((int) '/');
				if (cs.length() < 2) // pad
				{
					cs = "00" + cs;
					cs = new String(cs.substring(cs.length() - 2));
				}
				encoded.append(cs);
				break;
			default:
				encoded.append(c);
				break;
			}
		}

		return (encoded.toString());
	}

	private static String decode(String s) {
		StringBuffer unencoded = new StringBuffer();
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			switch (c) {
			case '@':
				// A lone '@' at the end is dropped.
				if (i == len - 1) {
					break;
				}
				if (s.charAt(i + 1) == '@') {
					unencoded.append(c);
					// safe to skip the next char
					i++;
				} else {
					// With only one character after '@', the '@' is dropped and the loop then
					// copies that character, so "ab@3" decodes to "ab3".
					if (i == len - 2) {
						break;
					}
					// The two characters are read as hex, so "@2f" becomes '/'; non-hex digits
					// throw NumberFormatException out of decode.
					String cs = new String(s.substring(i + 1, i + 3));
					int cv = Integer.valueOf(cs, 16).intValue();
					unencoded.append((char) cv);
					// safe to skip the next two chars
					i = i + 2;
				}
				break;
			default:
				unencoded.append(c);
				break;
			}
		}

		return (unencoded.toString());
	}
}
