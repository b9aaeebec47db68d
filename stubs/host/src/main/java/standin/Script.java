// Part of the host stand-in (see HostStandIn): reads the plain text script whose messages the
// stand-in sends to the client, and encodes them in the client's property format.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A script is a list of steps, one a line:
 * <pre>
 *   set ID [COUNT] {      a property set sent as one message; COUNT is the set's header word
 *     byte ID V             (the client reads it as property 8312: the layer or item id)
 *     word ID V
 *     int ID V              unsigned 32 bits
 *     double ID V
 *     lentype ID LENGTH TYPE CHECK
 *     pos ID X Y CX CY
 *     font ID SIZE STYLE FR FG FB BR BG BB
 *     string ID "text"
 *     list ID "a" "b" ...
 *     raw ID HEX | raw ID @FILE
 *     set ID [COUNT] { ... }
 *   }
 *   end                   the 01 F0 marker: an item the message leaves out
 *   data @FILE|"text" {   a data message (head 61568) followed by the raw bytes; property 16404
 *     ...                   (their length) is added unless the set gives it
 *   }
 *   wait [CODE]           wait for the client's next packet (holding a request with this code)
 *                         (a session API request counts only when it sends a key, as code 1)
 *   sleep MS
 * </pre>
 * Lines starting with # are comments. The property type is fixed by the id's range, as the
 * client reads it: a keyword that doesn't match its id is an error.
 */
public class Script {

    /** One step of the script. */
    public static class Step {
        public final String kind;      // "set", "end", "data", "wait", "sleep"
        public final int number;       // set: id; wait: code (-1 any); sleep: ms
        public final int count;        // set: header word
        public final byte[] body;      // set/data: the encoded properties of the set
        public final byte[] payload;   // data: the raw bytes after the head
        public final int line;

        Step(String kind, int number, int count, byte[] body, byte[] payload, int line) {
            this.kind = kind;
            this.number = number;
            this.count = count;
            this.body = body;
            this.payload = payload;
            this.line = line;
        }
    }

    public final List<Step> steps = new ArrayList<>();
    private final Path dir;
    private List<String> lines;
    private int pos;

    public Script(Path file) throws IOException {
        dir = file.toAbsolutePath().getParent();
        lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        parse();
    }

    public Script(String text, Path dir) throws IOException {
        this.dir = dir;
        lines = List.of(text.split("\n"));
        parse();
    }

    private void parse() throws IOException {
        for (pos = 0; pos < lines.size(); pos++) {
            List<String> t = tokens(lines.get(pos));
            if (t.isEmpty())
                continue;
            int line = pos + 1;
            switch (t.get(0)) {
                case "set": {
                    int id = number(t, 1);
                    int count = t.size() > 3 ? number(t, 2) : 0;
                    expectBrace(t);
                    steps.add(new Step("set", id, count, readSetBody(), null, line));
                    break;
                }
                case "end":
                    steps.add(new Step("end", 61441, 0, null, null, line));
                    break;
                case "data": {
                    byte[] payload = bytesOf(t.get(1));
                    expectBrace(t);
                    byte[] body = readSetBody();
                    if (!hasProp(body, 16404)) {
                        ByteArrayOutputStream b = new ByteArrayOutputStream();
                        b.write(body);
                        word(b, 16404);
                        int32(b, payload.length);
                        body = b.toByteArray();
                    }
                    steps.add(new Step("data", 61568, 0, body, payload, line));
                    break;
                }
                case "wait":
                    steps.add(new Step("wait", t.size() > 1 ? number(t, 1) : -1, 0, null, null, line));
                    break;
                case "sleep":
                    steps.add(new Step("sleep", number(t, 1), 0, null, null, line));
                    break;
                default:
                    throw error("unknown step '" + t.get(0) + "'");
            }
        }
    }

    /** Reads properties up to the closing brace; returns their encoded bytes. */
    private byte[] readSetBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (pos++; pos < lines.size(); pos++) {
            List<String> t = tokens(lines.get(pos));
            if (t.isEmpty())
                continue;
            if (t.get(0).equals("}"))
                return out.toByteArray();
            String kind = t.get(0);
            int id = number(t, 1);
            if (!kind.equals(typeName(id)))
                throw error("property " + id + " is a " + typeName(id) + ", not a " + kind);
            word(out, id);
            switch (kind) {
                case "byte":
                    out.write(number(t, 2));
                    break;
                case "word":
                    word(out, number(t, 2));
                    break;
                case "int":
                    int32(out, Long.parseLong(t.get(2)));
                    break;
                case "double": {
                    long v = Double.doubleToLongBits(Double.parseDouble(t.get(2)));
                    int32(out, v);
                    int32(out, v >>> 32);
                    break;
                }
                case "lentype":
                    word(out, number(t, 2));
                    word(out, number(t, 3));
                    out.write(number(t, 4));
                    break;
                case "pos":
                    for (int i = 2; i < 6; i++)
                        word(out, number(t, i));
                    break;
                case "font":
                    for (int i = 2; i < 10; i++)
                        out.write(number(t, i));
                    break;
                case "string":
                    word(out, 0);
                    out.write(t.get(2).getBytes(StandardCharsets.UTF_8));
                    out.write(0);
                    break;
                case "list":
                    word(out, 0);
                    for (int i = 2; i < t.size(); i++) {
                        out.write(t.get(i).getBytes(StandardCharsets.UTF_8));
                        out.write(0);
                    }
                    out.write(0);
                    break;
                case "raw": {
                    byte[] data = bytesOf(t.get(2));
                    word(out, data.length + 4);
                    out.write(data);
                    break;
                }
                case "set": {
                    int count = t.size() > 3 ? number(t, 2) : 0;
                    expectBrace(t);
                    byte[] body = readSetBody();
                    word(out, body.length + 6);
                    word(out, count);
                    out.write(body);
                    break;
                }
                default:
                    throw error("unknown property type '" + kind + "'");
            }
        }
        throw error("missing }");
    }

    /** The script keyword of the type the client reads for a property id. */
    public static String typeName(int id) {
        if (id < 8192) return "byte";
        if (id < 16384) return "word";
        if (id < 20480) return "int";
        if (id < 32768) return "lentype";
        if (id < 33024) return "double";
        if (id < 33280) return "pos";
        if (id < 57344) return "font";
        if (id < 60416) return "string";
        if (id < 60928) return "list";
        if (id < 61440) return "raw";
        return "set";
    }

    /** Whether an encoded set body holds a property with this id at its top level. */
    private static boolean hasProp(byte[] body, int want) {
        int i = 0;
        while (i + 1 < body.length) {
            int id = (body[i] & 0xff) | (body[i + 1] & 0xff) << 8;
            if (id == want)
                return true;
            i += 2;
            switch (typeName(id)) {
                case "byte": i += 1; break;
                case "word": i += 2; break;
                case "int": i += 4; break;
                case "lentype": i += 5; break;
                case "string": case "list": {
                    i += 2;
                    if (typeName(id).equals("string")) {
                        while (body[i] != 0) i++;
                        i++;
                    } else {
                        while (body[i] != 0) {
                            while (body[i] != 0) i++;
                            i++;
                        }
                        i++;
                    }
                    break;
                }
                case "raw": i += ((body[i] & 0xff) | (body[i + 1] & 0xff) << 8) - 2; break;
                case "set": i += ((body[i] & 0xff) | (body[i + 1] & 0xff) << 8) - 2; break;
                default: i += 8; break;
            }
        }
        return false;
    }

    private byte[] bytesOf(String arg) throws IOException {
        if (arg.startsWith("@"))
            return Files.readAllBytes(dir.resolve(arg.substring(1)));
        if (arg.startsWith("\u0000"))
            return arg.substring(1).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < arg.length(); i += 2)
            b.write(Integer.parseInt(arg.substring(i, i + 2), 16));
        return b.toByteArray();
    }

    private void expectBrace(List<String> t) throws IOException {
        if (!t.get(t.size() - 1).equals("{"))
            throw error("a set ends its line with {");
    }

    private int number(List<String> t, int i) throws IOException {
        if (i >= t.size())
            throw error("missing value");
        try {
            return Integer.decode(t.get(i));
        } catch (NumberFormatException e) {
            throw error("not a number: " + t.get(i));
        }
    }

    private IOException error(String what) {
        return new IOException("script line " + (pos + 1) + ": " + what);
    }

    /** Splits a line into words; a quoted string is one word (marked with a leading NUL). */
    static List<String> tokens(String line) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '#') {
                break;
            } else if (c == '"') {
                StringBuilder s = new StringBuilder("\u0000");
                for (i++; i < line.length() && line.charAt(i) != '"'; i++) {
                    char d = line.charAt(i);
                    if (d == '\\' && i + 1 < line.length()) {
                        d = line.charAt(++i);
                        d = d == 'n' ? '\n' : d == 'r' ? '\r' : d == 't' ? '\t' : d;
                    }
                    s.append(d);
                }
                i++;
                out.add(s.toString());
            } else {
                int j = i;
                while (j < line.length() && !Character.isWhitespace(line.charAt(j)))
                    j++;
                out.add(line.substring(i, j));
                i = j;
            }
        }
        // Quoted words keep their marker only where a payload may be text or a file.
        for (int k = 0; k < out.size(); k++)
            if (out.get(k).startsWith("\u0000") && !(k == 1 && out.get(0).equals("data"))
                    && !(k == 2 && out.get(0).equals("raw")))
                out.set(k, out.get(k).substring(1));
        return out;
    }

    static void word(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    static void int32(ByteArrayOutputStream out, long v) {
        for (int i = 0; i < 4; i++)
            out.write((int) (v >> (8 * i)) & 0xff);
    }
}
