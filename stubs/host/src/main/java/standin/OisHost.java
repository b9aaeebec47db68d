// Part of the host stand-in (see HostStandIn): the host's side of the session API (the client's
// ois.WinJaHostSession and WinJaSession, whose OIS requests OisRequester writes with
// PacketWriter.writeTargetRequest). It keeps the screen the stand-in has sent to one client (the
// windows of the script: their item sets, ids, names, texts and positions), changes it with what
// the client puts or types, and answers each request from it with a head whose byte 4137 is 7,
// read by HostConnection.handleEvent and OisRequester.onResponse.
//
// The screen is a grid of text cells: a window of W x H pixels has W/8 columns and H/16 rows,
// counted from 1, and each item's text stands in the cells nearest to its position and size.
// The items with a name (57345) are the fields; input fields, combo boxes, spinners, lists, check
// boxes and radio buttons take data, the rest are protected. A check box or radio button holds
// "1" or "0".
package standin;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OisHost {

    static final int CELL_W = 8, CELL_H = 16;

    // The error codes the client reads in 8299 (WinJaHostSession.GF_ERROR_*).
    static final int OK = 0, BAD_ARG = 1, NOT_FOUND = 13, INVALID_FIELD_NAME = 24,
            NAME_NOT_AVAILABLE = 25, FIELD_PROTECTED = 29;
    // The screen state in 8300: 4 is GF_STATUS_INTERNAL, the unlocked screen awaiting input.
    static final int READY = 4;

    /** An item of a window: a field when it has a name. */
    static class Item {
        int kind, id;
        String name = "", value = "", caption;   // caption: a check box's or radio button's text
        int col, row, cols, rows;
        boolean input, hidden, modified;

        boolean covers(int c, int r) {
            return c >= col && c < col + cols && r >= row && r < row + rows;
        }
    }

    /** A window the client has been sent, on its layer. */
    static class Window {
        String title = "";
        int cols = 80, rows = 24;
        final List<Item> items = new ArrayList<>();
        Item focus;
    }

    final HostStandIn.Session session;
    final Map<Integer, Window> windows = new LinkedHashMap<>();   // open layers; the last is shown
    final Map<String, String[]> variables = new HashMap<>();     // name -> {value type, text}
    final List<String> menuItems = new ArrayList<>();
    Point cursor = new Point(1, 1);

    // The message being sent: the parts (first .. fourth) still to come after its head.
    private int partsLeft, partsTotal, layer;
    private Window loading;

    OisHost(HostStandIn.Session session) {
        this.session = session;
    }

    // ---------------------------------------------------------------- what the script sends

    /**
     * Follows the script's messages as the client reads them (PacketReader.readMessage,
     * WinJaMain.handleEvent): a head is followed by a first and a second part, and a head that
     * loads the window of a layer by a third (its items) and a fourth. When a window is complete
     * the client is told its screen name and cursor (command 17).
     */
    void sent(Script.Step step) throws IOException {
        if (!step.kind.equals("set") && !step.kind.equals("end"))
            return;
        Node set = step.kind.equals("set") ? new Node(step.number, step.count, step.body, 0, step.body.length) : null;
        if (partsLeft > 0) {
            int part = partsTotal - partsLeft--;
            if (loading != null && set != null) {
                if (part == 0) {
                    Window fresh = new Window();
                    fresh.title = set.str(57344);
                    int[] size = set.pos();
                    if (size[2] > 0 && size[3] > 0) {
                        fresh.cols = size[2] / CELL_W;
                        fresh.rows = size[3] / CELL_H;
                    }
                    loading = fresh;
                } else if (part == 2) {
                    readItems(set, loading);
                }
            }
            if (partsLeft == 0 && (loading != null || layer != 0)) {
                if (loading != null) {
                    windows.remove(layer);
                    windows.put(layer, loading);
                    Item start = loading.focus != null ? loading.focus : next(loading, null, 1);
                    cursor = start != null ? new Point(start.col, start.row) : new Point(1, 1);
                    loading = null;
                }
                sendScreen();
            }
            return;
        }
        if (set == null || set.num(4310) == 2 || step.number == 61568)
            return;
        if (set.num(4134) > 0)
            collectMenuItems(set);
        long command = set.num(4137);
        layer = set.count;
        boolean close = layer != 0 && command == 0 && set.num(4096) == 1;
        boolean load = layer != 0 && command == 0 && !close;
        partsTotal = partsLeft = load ? 4 : 2;
        if (close)
            windows.remove(layer);
        else if (!load)
            layer = 0;
        loading = null;
        if (load) {
            // Without a first part the window keeps its items and takes the new ones by id.
            loading = windows.containsKey(layer) ? windows.get(layer) : new Window();
        }
    }

    /** Reads the items of a window's item tree, nested ones too, and its focus. */
    void readItems(Node tree, Window w) {
        for (Node s : tree.children) {
            if (s.id == 61463) {
                w.title = s.str(57344);
            } else if (s.id == 61483) {
                for (Node selected : s.children)
                    if (selected.id == 61483 && w.focus == null)
                        w.focus = byId(w, selected.count);
            } else if (s.str(57345).length() > 0 || s.str(57344).length() > 0) {
                Item item = byId(w, s.count);
                if (item == null || item.id == 0) {
                    item = new Item();
                    w.items.add(item);
                }
                item.kind = s.id;
                item.id = s.count;
                item.name = s.str(57345);
                item.input = isInput(s.id);
                item.hidden = s.num(4096) == 1;
                boolean check = s.id == 61446 || s.id == 61447;
                item.caption = check ? s.str(57344) : null;
                item.value = check ? String.valueOf(s.num(4097)) : s.str(57344);
                item.modified = false;
                int[] pos = s.pos();
                item.col = (pos[0] + CELL_W / 2) / CELL_W + 1;
                item.row = (pos[1] + CELL_H / 2) / CELL_H + 1;
                item.cols = pos[2] > 0 ? Math.max(1, (pos[2] + CELL_W / 2) / CELL_W) : Math.max(1, shown(item).length());
                item.rows = Math.max(1, (pos[3] + CELL_H / 2 - 1) / CELL_H);
            }
            readItems(s, w);
        }
    }

    static boolean isInput(int kind) {
        switch (kind) {
            case 61446: case 61447: case 61449: case 61450: case 61451: case 61452: case 61458:
                return true;
            default:
                return false;
        }
    }

    void collectMenuItems(Node set) {
        for (Node p : set.children) {
            if (p.id == 61492 && p.str(57344).length() > 0)
                menuItems.add(p.str(57344));
            collectMenuItems(p);
        }
    }

    // ---------------------------------------------------------------- what the client sends

    /**
     * A record of a window's packet (WinJaWindow.send): field values, check states and focus. The
     * target is the window's own (8312 of its first part), or the screen's when none has it.
     */
    void typed(int target, int code, int itemId, int arg, String text) {
        Window w = windows.containsKey(target) ? windows.get(target) : screen();
        Item item = w == null ? null : byId(w, itemId);
        if (item == null)
            return;
        switch (code) {
            case 3:
                item.value = text;
                item.modified = true;
                break;
            case 4:
                item.value = String.valueOf(arg);
                item.modified = true;
                break;
            case 12:
                cursor = new Point(item.col, item.row);
                break;
        }
    }

    /**
     * Answers one request of the session API. Returns the codes the packet counts as for a
     * script's wait step: a key that goes to the host (Enter, a function key ...) counts as a
     * typed key (code 1).
     */
    Set<Integer> request(int type, int id, int pos, int arg, String table, String obj) throws IOException {
        Set<Integer> codes = new java.util.HashSet<>();
        Window w = screen();
        int row = pos & 0xff, col = pos >> 8;
        Item field;
        switch (type) {
            case 1:
            case 3:
            case 23:
                answer(id, OK, null);
                break;
            case 2:
                if (w != null && inside(w, col, row)) {
                    cursor = new Point(col, row);
                    answer(id, OK, null);
                } else {
                    answer(id, BAD_ARG, null);
                }
                break;
            case 4:
                field = field(table);
                answer(id, field == null ? INVALID_FIELD_NAME : OK, field == null ? null : field.value);
                break;
            case 5:
                field = field(table);
                if (field == null) {
                    answer(id, INVALID_FIELD_NAME, null);
                } else if (arg < 1 || arg > 3) {
                    answer(id, BAD_ARG, null);
                } else {
                    // 1: protected, 2: changed since sent, 3: the input shape (1 alphanumeric)
                    int value = arg == 1 ? (field.input ? 0 : 1) : arg == 2 ? (field.modified ? 1 : 0)
                            : (field.input ? 1 : 0);
                    answer(id, OK, null, 8301, value);
                }
                break;
            case 6:
            case 24:
                answer(id, put(table, row, obj), null);
                break;
            case 7:
                if (w != null && row >= 1 && row <= w.rows)
                    answer(id, OK, line(w, row));
                else
                    answer(id, BAD_ARG, null);
                break;
            case 8:
            case 10:
                if (w != null && inside(w, col, row) && arg >= 0)
                    answer(id, OK, cells(w, col, row, arg));
                else
                    answer(id, BAD_ARG, null);
                break;
            case 9: {
                int height = arg & 0xff, width = arg >> 8;
                if (w != null && inside(w, col, row) && inside(w, col + width - 1, row + height - 1)) {
                    StringBuilder rect = new StringBuilder();
                    for (int r = row; r < row + height; r++)
                        rect.append(line(w, r), col - 1, col - 1 + width).append("\r\n");
                    answer(id, OK, rect.toString());
                } else {
                    answer(id, BAD_ARG, null);
                }
                break;
            }
            case 11: {
                boolean[] aid = new boolean[1];
                answer(id, keys(table, aid), null);
                if (aid[0]) {
                    codes.add(-1);
                    codes.add(1);
                }
                break;
            }
            case 13:
                names(id, arg);
                break;
            case 15:
                // The client's answer to a property the host asked for: nothing waits for a reply.
                break;
            case 16:
            case 17:
                answer(id, NOT_FOUND, null);   // the stand-in holds no playback scripts
                break;
            case 18: {
                String[] v = variables.get(table);
                if (v == null)
                    answer(id, NOT_FOUND, null);
                else
                    answer(id, OK, v[1], 8297, Integer.parseInt(v[0]));
                break;
            }
            case 19:
                variables.put(table, new String[] {String.valueOf(arg), obj});
                answer(id, OK, null);
                break;
            case 20: {
                // field TAB position TAB data TAB, ..., and a closing TAB (CommandBuffer)
                String[] parts = table.split("\t", -1);
                int error = OK;
                for (int i = 0; i + 2 < parts.length && parts[i].length() > 0; i += 3) {
                    int result = put(parts[i], Integer.parseInt(parts[i + 1]) & 0xff, parts[i + 2]);
                    if (error == OK)
                        error = result;
                }
                answer(id, error, null);
                break;
            }
            case 21:
                // A line for the server's log; the client does not wait for a reply.
                session.say("server log: " + table);
                break;
            case 22: {
                field = field(table);
                if (field == null) {
                    answer(id, INVALID_FIELD_NAME, null);
                } else {
                    cursor = new Point(field.col + Math.max(0, (arg & 0xff) - 1), field.row);
                    boolean[] aid = new boolean[1];
                    answer(id, keys(obj, aid), null);
                    if (aid[0]) {
                        codes.add(-1);
                        codes.add(1);
                    }
                }
                break;
            }
            case 25:
                field = field(table);
                if (field == null) {
                    answer(id, INVALID_FIELD_NAME, null);
                } else {
                    String[] lines = field.value.split("\n", -1);
                    if (row == 0xff)
                        answer(id, OK, field.value);
                    else if (row < lines.length)
                        answer(id, OK, lines[row]);
                    else
                        answer(id, BAD_ARG, null);
                }
                break;
            case 26:
                field = field(table);
                if (field == null)
                    answer(id, INVALID_FIELD_NAME, null);
                else
                    answer(id, OK, field.value.replace(String.valueOf((char) arg), ""));
                break;
            case 27: {
                field = field(table);
                String[] lines = field == null ? null : field.value.split("\n", -1);
                if (field == null)
                    answer(id, INVALID_FIELD_NAME, null);
                else if (arg >= 1 && arg <= lines.length)
                    answer(id, OK, lines[arg - 1]);
                else
                    answer(id, BAD_ARG, null);
                break;
            }
            case 29: {
                StringBuilder all = new StringBuilder();
                for (Item item : fields(w)) {
                    if (all.length() > 0)
                        all.append(table);
                    all.append(item.value);
                }
                answer(id, OK, all.toString());
                break;
            }
            case 30:
                // The client's answer to command 22, a session variable's value: nothing waits for a reply.
                session.say("<- variable value \"" + table + "\"");
                break;
            default:
                answer(id, BAD_ARG, null);
                break;
        }
        return codes;
    }

    /** The names of request 13 (WinJaHostSession.getHostName, WinJaSession.panelNameGet). */
    void names(int id, int kind) throws IOException {
        Window w = screen();
        switch (kind) {
            case 1:
                answer(id, OK, "WinJa host stand-in");
                break;
            case 4:
            case 5:
                answer(id, w == null ? NAME_NOT_AVAILABLE : OK, w == null ? null : screenName());
                break;
            case 6:
            case 7: {
                Item at = w == null ? null : at(w, cursor.x, cursor.y, false);
                answer(id, at == null || at.name.isEmpty() ? NAME_NOT_AVAILABLE : OK,
                        at == null ? null : at.name);
                break;
            }
            case 8:
            case 10: {
                StringBuilder all = new StringBuilder();
                for (Item item : fields(w))
                    all.append(all.length() > 0 ? "," : "").append(item.name);
                answer(id, OK, all.toString());
                break;
            }
            case 9:
                answer(id, OK, String.join(",", menuItems));
                break;
            default:
                answer(id, NAME_NOT_AVAILABLE, null);
                break;
        }
    }

    // ---------------------------------------------------------------- the screen

    Window screen() {
        Window last = null;
        for (Window w : windows.values())
            last = w;
        return last;
    }

    /** The screen's name: its window's title, or its layer when the window has none. */
    String screenName() {
        Window w = screen();
        if (w == null)
            return "";
        if (!w.title.isEmpty())
            return w.title;
        for (Map.Entry<Integer, Window> e : windows.entrySet())
            if (e.getValue() == w)
                return "Layer " + e.getKey();
        return "";
    }

    static boolean inside(Window w, int col, int row) {
        return col >= 1 && col <= w.cols && row >= 1 && row <= w.rows;
    }

    List<Item> fields(Window w) {
        List<Item> out = new ArrayList<>();
        if (w != null)
            for (Item item : w.items)
                if (!item.name.isEmpty())
                    out.add(item);
        return out;
    }

    Item field(String name) {
        for (Item item : fields(screen()))
            if (item.name.equals(name))
                return item;
        return null;
    }

    static Item byId(Window w, int id) {
        for (Item item : w.items)
            if (item.id == id)
                return item;
        return null;
    }

    /** The item (an input one if asked) whose cells hold the position. */
    static Item at(Window w, int col, int row, boolean input) {
        for (Item item : w.items)
            if (item.covers(col, row) && !item.hidden && (item.input || !input))
                return item;
        return null;
    }

    /** The next (step 1) or previous (step -1) input field after an item, wrapping around. */
    static Item next(Window w, Item from, int step) {
        List<Item> inputs = new ArrayList<>();
        for (Item item : w.items)
            if (item.input && !item.hidden)
                inputs.add(item);
        if (inputs.isEmpty())
            return null;
        int i = from == null ? (step > 0 ? -1 : 0) : inputs.indexOf(from);
        return inputs.get(Math.floorMod(i + step, inputs.size()));
    }

    /** One row of the screen: the items' texts in their cells. */
    static String line(Window w, int row) {
        char[] cells = new char[w.cols];
        java.util.Arrays.fill(cells, ' ');
        for (Item item : w.items) {
            if (item.hidden || row < item.row || row >= item.row + item.rows)
                continue;
            String[] lines = shown(item).split("\n", -1);
            String text = row - item.row < lines.length ? lines[row - item.row] : "";
            for (int i = 0; i < text.length() && i < item.cols; i++)
                if (item.col - 1 + i < w.cols)
                    cells[item.col - 1 + i] = text.charAt(i);
        }
        return new String(cells);
    }

    /** What the screen shows of an item: a check box its state and caption, others their value. */
    static String shown(Item item) {
        return item.caption == null ? item.value : (item.value.equals("0") ? "[ ] " : "[x] ") + item.caption;
    }

    /** len cells from a position, row after row. */
    static String cells(Window w, int col, int row, int len) {
        StringBuilder out = new StringBuilder();
        String text = line(w, row);
        int c = col;
        while (out.length() < len && row <= w.rows) {
            if (c > w.cols) {
                c = 1;
                if (++row > w.rows)
                    break;
                text = line(w, row);
            }
            out.append(text.charAt(c++ - 1));
        }
        return out.toString();
    }

    /** Puts data into a field from a start position (1-based; 0 and 1 both mean the start). */
    int put(String name, int start, String data) {
        Item field = field(name);
        if (field == null)
            return INVALID_FIELD_NAME;
        if (!field.input)
            return FIELD_PROTECTED;
        StringBuilder v = new StringBuilder(field.value);
        int from = Math.max(0, start - 1);
        while (v.length() < from)
            v.append(' ');
        v.setLength(from);
        v.append(data == null ? "" : data);
        field.value = v.toString();
        field.modified = true;
        return OK;
    }

    /**
     * Types keys at the cursor as a user at the host's screen would: text goes into the input
     * field under the cursor, @T/@B/@0 move between fields, @L/@Z/@U/@V move the cursor, @F
     * erases to the end of the field, @< and @D erase a character, @@ is an @; any other key
     * (Enter, a function key ...) goes to the host, which aid[0] reports.
     */
    int keys(String keys, boolean[] aid) {
        Window w = screen();
        if (w == null)
            return BAD_ARG;
        for (int i = 0; i < keys.length(); i++) {
            char c = keys.charAt(i);
            String key = c == '@' && i + 1 < keys.length() ? keys.substring(i, i + 2) : null;
            if (key == null || key.equals("@@")) {
                i += key == null ? 0 : 1;
                int error = type(w, c);
                if (error != OK)
                    return error;
                continue;
            }
            i++;
            if ((key.equals("@A") || key.equals("@S") || key.equals("@X")) && i + 2 < keys.length()
                    && keys.charAt(i + 1) == '@') {
                key += keys.substring(i + 1, i + 3);
                i += 2;
            }
            Item field = at(w, cursor.x, cursor.y, true);
            switch (key) {
                case "@T":
                case "@B":
                case "@0": {
                    Item to = key.equals("@0") ? next(w, null, 1) : next(w, field, key.equals("@T") ? 1 : -1);
                    if (to != null)
                        cursor = new Point(to.col, to.row);
                    break;
                }
                case "@L": case "@Z": case "@U": case "@V": {
                    int col = cursor.x + (key.equals("@L") ? -1 : key.equals("@Z") ? 1 : 0);
                    int row = cursor.y + (key.equals("@U") ? -1 : key.equals("@V") ? 1 : 0);
                    if (inside(w, col, row))
                        cursor = new Point(col, row);
                    break;
                }
                case "@F":
                case "@D":
                case "@<": {
                    if (key.equals("@<") && cursor.x > 1) {
                        cursor = new Point(cursor.x - 1, cursor.y);
                        field = at(w, cursor.x, cursor.y, true);
                    }
                    if (field == null)
                        return FIELD_PROTECTED;
                    StringBuilder v = new StringBuilder(field.value);
                    int at = cursor.x - field.col;
                    if (at < v.length())
                        v.delete(at, key.equals("@F") ? v.length() : at + 1);
                    field.value = v.toString();
                    field.modified = true;
                    break;
                }
                default:
                    session.say("<- key " + key + " (by name)");
                    aid[0] = true;
                    break;
            }
        }
        return OK;
    }

    /** Types a character into the input field under the cursor and moves on, to the next field at its end. */
    int type(Window w, char c) {
        Item field = at(w, cursor.x, cursor.y, true);
        if (field == null)
            return FIELD_PROTECTED;
        StringBuilder v = new StringBuilder(field.value);
        int at = cursor.x - field.col;
        while (v.length() <= at)
            v.append(' ');
        v.setCharAt(at, c);
        field.value = v.toString();
        field.modified = true;
        cursor = new Point(cursor.x + 1, cursor.y);
        if (!field.covers(cursor.x, cursor.y)) {
            Item next = next(w, field, 1);
            cursor = new Point(next.col, next.row);
        }
        return OK;
    }

    // ---------------------------------------------------------------- answers

    void answer(int id, int error, String text) throws IOException {
        answer(id, error, text, 0, 0);
    }

    /**
     * Sends an answer: command 7 with the request id (4096), the error code (8299), the result
     * text (57344) or number (extraId), and, as every answer does, the screen name (57366), the
     * cursor with the screen's size (33024) and the screen state (8300). 4310 = 2 tells the
     * client that no window parts follow the head.
     */
    void answer(int id, int error, String text, int extraId, int extra) throws IOException {
        ByteArrayOutputStream b = head(7);
        byteProp(b, 4096, id);
        word(b, 8299, error);
        if (text != null)
            string(b, 57344, text);
        if (extraId != 0)
            word(b, extraId, extra);
        session.sendSet(61440, 0, b.toByteArray());
        session.say("-> answer " + id + (error != OK ? " error " + error : "")
                + (text == null ? "" : text.length() > 64 ? " \"" + text.substring(0, 60).replace("\r\n", "|")
                        + "...\" (" + text.length() + " chars)" : " \"" + text + "\"")
                + (extraId != 0 ? " " + extra : ""));
    }

    /** Command 17: the screen's name, the cursor and the screen state (DisplayState.update). */
    void sendScreen() throws IOException {
        session.sendSet(61440, 0, head(17).toByteArray());
        session.say("-> screen \"" + screenName() + "\" cursor " + cursor.x + "," + cursor.y);
    }

    ByteArrayOutputStream head(int command) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byteProp(b, 4137, command);
        byteProp(b, 4310, 2);
        string(b, 57366, screenName());
        Window w = screen();
        Script.word(b, 33024);
        Script.word(b, cursor.x);
        Script.word(b, cursor.y);
        Script.word(b, w == null ? 0 : w.cols);
        Script.word(b, w == null ? 0 : w.rows);
        word(b, 8300, READY);
        return b;
    }

    static void byteProp(ByteArrayOutputStream b, int id, int v) {
        Script.word(b, id);
        b.write(v);
    }

    static void word(ByteArrayOutputStream b, int id, int v) {
        Script.word(b, id);
        Script.word(b, v);
    }

    static void string(ByteArrayOutputStream b, int id, String s) {
        Script.word(b, id);
        Script.word(b, 0);
        b.writeBytes(s.getBytes(StandardCharsets.UTF_8));
        b.write(0);
    }

    /**
     * A property set as the script encodes it and the client reads it (Prop.read): its header
     * word (the client's 8312), its numbers, texts and position (33024), and the sets in it.
     */
    static class Node {
        final int id, count;
        final Map<Integer, Long> numbers = new HashMap<>();
        final Map<Integer, String> strings = new HashMap<>();
        final List<Node> children = new ArrayList<>();

        Node(int id, int count, byte[] b, int from, int to) {
            this.id = id;
            this.count = count;
            int i = from;
            while (i + 1 < to) {
                int pid = u16(b, i);
                i += 2;
                switch (Script.typeName(pid)) {
                    case "byte": numbers.put(pid, (long) (b[i] & 0xff)); i += 1; break;
                    case "word": numbers.put(pid, (long) u16(b, i)); i += 2; break;
                    case "int": numbers.put(pid, u16(b, i) | (long) u16(b, i + 2) << 16); i += 4; break;
                    case "lentype": i += 5; break;
                    case "double": i += 8; break;
                    case "pos":
                        for (int k = 0; k < 4; k++)
                            numbers.put(pid * 4 + k, (long) u16(b, i + 2 * k));
                        i += 8;
                        break;
                    case "font": i += 8; break;
                    case "string": {
                        int end = i + 2;
                        while (b[end] != 0)
                            end++;
                        strings.put(pid, new String(b, i + 2, end - i - 2, StandardCharsets.UTF_8));
                        i = end + 1;
                        break;
                    }
                    case "list":
                        i += 2;
                        while (b[i] != 0) {
                            while (b[i] != 0)
                                i++;
                            i++;
                        }
                        i++;
                        break;
                    case "raw": i += u16(b, i) - 2; break;
                    default: {
                        int size = u16(b, i);
                        children.add(new Node(pid, u16(b, i + 2), b, i + 4, i + size - 2));
                        i += size - 2;
                        break;
                    }
                }
            }
        }

        long num(int id) {
            return numbers.getOrDefault(id, 0L);
        }

        String str(int id) {
            return strings.getOrDefault(id, "");
        }

        int[] pos() {
            int[] p = new int[4];
            for (int k = 0; k < 4; k++)
                p[k] = (int) num(33024 * 4 + k);
            return p;
        }

        static int u16(byte[] b, int i) {
            return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8;
        }
    }
}
