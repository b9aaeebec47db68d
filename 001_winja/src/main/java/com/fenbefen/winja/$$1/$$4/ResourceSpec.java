/*
 * Splits a resource string into an optional prefix, an optional ref and a path, then rebuilds the
 * key forms used for loading and caching. ";F;abc;img.gif" gives prefix "F", ref "abc" and path
 * "img.gif", so getKey is ";F;img.gif" and getFullKey is ";F;abc;img.gif". A plain "img.gif" keeps
 * an empty prefix and ref.
 */
package com.fenbefen.winja.$$1.$$4;

public class ResourceSpec {

    protected String prefix = "";
    protected String ref = "";
    protected String path = "";

    public ResourceSpec(String spec) {
       this(spec, true);
    }

    /**
     * Skips the ref split, so a ';' inside the path is kept, and the ref is taken from the
     * argument instead.
     */
    public ResourceSpec(String spec, String ref) {
       this(spec, false);
       this.ref = ref;
    }

    private ResourceSpec(String spec, boolean parseRef) {
       int index;

       if (spec.startsWith(";F;")) {
          prefix = "F";
          spec = new String(spec.substring(3));
       } else if (spec.startsWith(";R")) {
          if ((index = spec.indexOf(";", 2)) >= 0) {
             prefix = new String(spec.substring(1, index));
             spec = new String(spec.substring(index+1));
          }
       }

       // Only the first ';' separates the ref: "a;b;c" gives ref "a" and path "b;c".
       if (parseRef && ((index = spec.indexOf(";")) >= 0)) {
          ref = new String(spec.substring(0, index));
          spec = new String(spec.substring(index+1));
       }

       path = spec;
    }

    public ResourceSpec(String prefix, String ref, String path) {
       this.prefix = prefix;
       this.ref = ref;
       this.path = path;
    }

    public String getPrefix() {
       return prefix;
    }

    public String getRef() {
       return ref;
    }

    public String getPath() {
       return path;
    }

    public String getPrefixedPath() {
       return (new StringBuffer(";"))
                 .append(prefix).append(";").append(path).toString();
    }

    public String getFullKey() {
       return (new StringBuffer(";"))
                 .append(prefix).append(";").append(ref).append(";").append(path).toString();
    }

    public String getRefAndPath() {
       return new StringBuffer(String.valueOf(ref)).append(";").append(path).toString();
    }

    /**
     * Without a prefix the key is the bare path, so "img.gif" and ";F;img.gif" produce different
     * keys.
     */
    public String getKey() {
       return (prefix.length() == 0) ? getPath()
                                     : getPrefixedPath();
    }

    public String toString() {
       return getFullKey();
    }

}
