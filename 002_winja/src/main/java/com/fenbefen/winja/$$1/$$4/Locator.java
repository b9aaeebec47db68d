/*
 * Parses and rebuilds file locators written as ;type;server;path, each part optional. The type is
 * F for a ';F;' prefix, or for a prefix starting ';R' the text up to the next semicolon. getKey
 * gives the string FileDistributer compares to match jobs with requests.
 */
package com.fenbefen.winja.$$1.$$4;

/**
 * A URL equivalent, citing a file location.
 */
public class Locator {

    protected String type = "";
    protected String server = "";
    protected String path = "";

    public Locator(String locString) {
        this(locString, true);
    }

    /**
     * No server is parsed here: Locator("a;b", "p") keeps path a;b and sets server p.
     */
    public Locator(String locString, String prefix) {
        this(locString, false);
        server = prefix;
    }

    public Locator(String type, String server, String path) {
        this.type = type;
        this.server = server;
        this.path = path;
    }

    /**
     * For example, ;R2;host;dir/x gives type R2, server host and path dir/x. A ';R' prefix with no
     * later semicolon leaves the type empty and keeps the whole text.
     */
    private Locator(String t, boolean expectServer) {
        if (t.startsWith(";F;")) {
            type = "F";
            t = new String(t.substring(3));
        } else if (t.startsWith(";R")) {
            int x = t.indexOf(";", 2);
            if (x >= 0) {
                type = new String(t.substring(1, x));
                t = new String(t.substring(x + 1));
            }
        }
        if (expectServer) {
            int y = t.indexOf(";");
            if (y >= 0) {
                server = new String(t.substring(0, y));
                t = new String(t.substring(y + 1));
            }
        }
        path = t;
    }

    public String getType() {
        return type;
    }

    public String getServer() {
        return server;
    }

    public String getPath() {
        return path;
    }

    public String getTypedPath() {
        return new StringBuffer(";").append(type).append(";").append(path).toString();
    }

    public String toFullString() {
        return new StringBuffer(";").append(type).append(";").append(server).append(";").append(path).toString();
    }

    public String getServerPath() {
        return new StringBuffer(String.valueOf(server)).append(";").append(path).toString();
    }

    /**
     * The server is never part of the key: ;F;s;p gives ;F;p, and s;p gives p.
     */
    public String getKey() {
        return type.length() != 0 ? getTypedPath() : getPath();
    }

    public String toString() {
        return toFullString();
    }
}
