/*
 * Lists the names in a directory that match a prefix or a suffix, or all names. Each listing first
 * enables file-read access through SysInfo's reflective privilege call or, on the other path, a
 * PolicyEngine FILEIO assertion. File.list then asks a filter instance, through its accept method,
 * whether to keep each name.
 */
package com.fenbefen.winja.$$1.$$4;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.fenbefen.winja.$$1.SysInfo;

import java.io.File;
import java.io.FilenameFilter;

public class EntryFilter implements FilenameFilter {

	private static final int MATCH_ALL = 0;
	private static final int MATCH_PREFIX = 1;
	private static final int MATCH_SUFFIX = 2;
	private static final int MATCH_NONE = 3;

	private String pattern;
	private int mode;
	private boolean caseSensitive;

	public static String[] list(String path) {
		return (listFiltered(path, "", MATCH_ALL, true));
	}

	public static String[] listWithPrefix(String path, String prefix, boolean caseSensitive) {
		return (listFiltered(path, prefix, MATCH_PREFIX, caseSensitive));
	}

	public static String[] listSuffix(String path, String suffix, boolean caseSensitive) {
		return (listFiltered(path, suffix, MATCH_SUFFIX, caseSensitive));
	}

	/**
	 * Returns null rather than an empty array when the privilege is refused, the directory is
	 * missing or anything throws, so callers must test for null before reading the length.
	 */
	private static String[] listFiltered(String path, String pattern, int mode, boolean caseSensitive) {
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

			File dir = new File(path);
			if (!dir.exists()) {
				return (null);
			}

			return (dir.list(new EntryFilter(pattern, mode, caseSensitive)));
		} catch (Exception e) {
			return (null);
		}
	}

	private EntryFilter(String pattern, int mode, boolean caseSensitive) {
		this.mode = mode;
		this.pattern = pattern;
		this.caseSensitive = caseSensitive;
	}

	public boolean accept(File dir, String name) {

		String entry = null;
		String target = null;
		// Without case sensitivity both sides are upper-cased, so "LOGO.GIF" with suffix ".gif"
		// compares against ".GIF" and matches.
		if (caseSensitive) {
			entry = name;
			target = pattern;
		} else {
			entry = name.toUpperCase();
			target = pattern.toUpperCase();
		}

		switch (mode) {
		case MATCH_ALL:
			return (true);
		case MATCH_SUFFIX:
			return (entry.endsWith(target));
		case MATCH_PREFIX:
			return (entry.startsWith(target));
		}
		// Any other mode, such as MATCH_NONE, rejects every name.
		return (false);
	}
}
