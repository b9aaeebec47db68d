// Part of the host stand-in (see HostStandIn): the host's file distribution. It answers the
// client's file requests (request 14, sent by the client's FileDistributer) from a folder the user
// names, with data messages of subtype 0 as the client's WinJaMain.handleMessage reads them.
//
// A request holds one locator (argument 0) or several, one a line (argument 1): ";F;path",
// ";Rn;path", or, when the client holds the file in its disk cache, ";F;name;path" and
// ";Rn;name;path", where name is the cache name the host gave the file. The answer to each is a
// data message with 4144 = 0, the locator without the name (57344), the cache name (57413) and
// the file's bytes. The cache name is made from the file's size and time, so while the file is
// unchanged a request naming it is answered without bytes: the client then reads its cache. A
// file the folder lacks is answered with no name and no bytes, which drops it from the cache.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class FileServer {

    final Path dir;

    public FileServer(Path dir) {
        this.dir = dir.toAbsolutePath().normalize();
    }

    /** Answers the locators of one file request, each with its own data message. */
    public void answer(HostStandIn.Session session, String request) throws IOException {
        for (String locator : request.split("\n")) {
            if (locator.isEmpty())
                continue;
            String type = "";
            String rest = locator;
            if (locator.startsWith(";")) {
                int end = locator.indexOf(';', 1);
                if (end < 0)
                    continue;
                type = locator.substring(1, end);
                rest = locator.substring(end + 1);
            }
            String name = "";
            int semi = rest.indexOf(';');
            if (semi >= 0) {
                name = rest.substring(0, semi);
                rest = rest.substring(semi + 1);
            }
            Path file = find(rest);
            String tag = file == null ? "" : tag(file);
            byte[] bytes = file == null || tag.equals(name) ? new byte[0] : Files.readAllBytes(file);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            Script.word(body, 4144);                        // subtype 0: a file
            body.write(0);
            string(body, 57344, type.isEmpty() ? rest : ";" + type + ";" + rest);
            string(body, 57413, tag);
            Script.word(body, 16404);
            Script.int32(body, bytes.length);
            synchronized (session) {
                session.sendSet(61568, 0, body.toByteArray());
                session.out.write(bytes);
                session.out.flush();
            }
            session.say("-> file " + locator + (file == null ? ": not in " + dir
                    : bytes.length == 0 ? ": unchanged, from the client's cache (" + tag + ")"
                    : ": " + bytes.length + " bytes, cache name " + tag));
        }
    }

    /** The file under the folder whose relative path equals this one, ignoring case. */
    Path find(String path) throws IOException {
        String want = path.replace('\\', '/');
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(Files::isRegularFile)
                    .filter(f -> dir.relativize(f).toString().replace('\\', '/').equalsIgnoreCase(want))
                    .findFirst().orElse(null);
        }
    }

    /** The cache name of a file: its size and modification time. */
    static String tag(Path file) throws IOException {
        return "standin-" + Long.toHexString(Files.size(file)) + "-"
                + Long.toHexString(Files.getLastModifiedTime(file).toMillis());
    }

    static void string(ByteArrayOutputStream out, int id, String text) {
        Script.word(out, id);
        Script.word(out, 0);
        out.writeBytes(text.getBytes(StandardCharsets.UTF_8));
        out.write(0);
    }
}
