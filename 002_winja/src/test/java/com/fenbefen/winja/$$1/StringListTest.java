package com.fenbefen.winja.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The ";"-separated list HostConnection splits the class path with, and the copy WinJaMain keeps. */
class StringListTest {

    @Test
    void splitsOnSemicolonsAndCopiesWithEmptyEntriesPastTheEnd() {
        StringList list = new StringList("a.jar;;dir/b;");
        assertEquals(3, list.count());
        assertEquals("", list.get(1));
        assertEquals("dir/b", list.get(2));
        assertEquals("", list.get(7));

        StringList copy = new StringList(list);
        assertTrue(copy.sameAs(list));
        assertEquals("dir/b", copy.get(2));
        assertEquals("", copy.get(3));

        copy.set("x", 5);
        assertEquals(6, copy.count());
        assertEquals("", copy.get(4));
        assertEquals("x", copy.get(5));
        assertEquals(3, list.count());
        assertEquals(0, new StringList("").count());
    }
}
