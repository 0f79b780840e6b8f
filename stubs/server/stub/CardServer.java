// Stand-in for the ID-card reading service that nfc.reader talks to, which cannot be had. It speaks
// the app's protocol and answers from the cards it is given (addCard), keyed by card UID:
//  - HTTP on `port`: POST /nfcreader/public/auth/validate checks the `authentication` header
//    (sign = Base64(SHA-1(appkey + timestamp + appsecret)), the secret of an issued pair in `apps`) and answers code 200 with ip/port of
//    the card server, a whiteId and memo2 (= mode: "2" plain TCP, else the apply handshake);
//    POST /nfcreader/public/auth/report (uid, whiteId) counts successful reads per card.
//  - TCP on `port + 1`: frames AA LEN LEN 01 00 <cmd> <data> SUM (LEN = size - 3, SUM = low byte
//    of bytes 1..n-2). Client 01+UID starts a read; the server sends 02+GET CHALLENGE for the card,
//    the client relays the card's answer as 02+reply; an answer ending 90 00 gets the decoded record
//    (AA AA AA 96 69, length, SW 00 00 90, text 256 and photo 1024 bytes, XOR check), anything
//    else (or an unknown card) a record with SW 00 00 41 and no data.
//    Apply handshake: "<ver=1.0&cmd=apply&devi_id=ID&rand=SUM>" -> "<ver=1.0&addr=HOST:PORT&guid=G>",
//    then the client opens HOST:PORT and first sends FF BB 00 10 <GUID 16 bytes> SUM AA.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CardServer {
    public String mode = "2";
    public final Map<String, byte[]> cards = new ConcurrentHashMap<>();      // UID (hex) -> 256-byte text block
    public final Map<String, Integer> reads = new ConcurrentHashMap<>();     // UID -> reported reads
    public final Set<String> whiteIds = ConcurrentHashMap.newKeySet();
    public final Set<String> guids = ConcurrentHashMap.newKeySet();
    public final Set<String> apps = ConcurrentHashMap.newKeySet();          // issued "appkey=appsecret" pairs
    public volatile String authentication;                                  // the last authentication header
    HttpServer http;
    ServerSocket tcp;
    int cardPort;

    /** Adds a card; gender "1" male / "2" female, nation code "01".."56", dates yyyyMMdd. */
    public void addCard(String uid, String name, String gender, String nation, String birth, String address,
                        String idcardno, String authority, String validFrom, String validTo) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        String[] values = {name, gender, nation, birth, address, idcardno, authority, validFrom, validTo, ""};
        int[] widths = {15, 1, 2, 8, 35, 18, 15, 8, 8, 18}; // in UTF-16 characters, 128 in all
        for (int i = 0; i < values.length; i++) {
            StringBuilder field = new StringBuilder(values[i]);
            while (field.length() < widths[i]) field.append(' ');
            text.writeBytes(field.substring(0, widths[i]).getBytes(StandardCharsets.UTF_16LE));
        }
        cards.put(uid.toUpperCase(), text.toByteArray());
    }

    public void start(int port) throws IOException {
        cardPort = port + 1;
        tcp = new ServerSocket(cardPort);
        Thread accept = new Thread(() -> {
            while (!tcp.isClosed()) {
                try {
                    Socket s = tcp.accept();
                    Thread t = new Thread(() -> serve(s));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/nfcreader/public/auth/", this::auth);
        http.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
        try {
            if (tcp != null) tcp.close();
        } catch (IOException ignored) {
        }
    }

    // ---------------------------------------------------------------- HTTP: validate, report

    void auth(HttpExchange ex) throws IOException {
        authentication = String.valueOf(ex.getRequestHeaders().getFirst("authentication"));
        Map<String, String> header = pairs(authentication, ";", false);
        Map<String, String> form = pairs(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&", true);
        String key = header.getOrDefault("appkey", "");
        String reply;
        if (key.isEmpty() || apps.stream().noneMatch(a -> a.startsWith(key + "=")
                && sign(key + header.get("timestamp") + a.substring(key.length() + 1)).equals(header.get("sign")))) {
            reply = "{\"code\":\"400\",\"message\":\"授权码校验失败\"}";
        } else if (ex.getRequestURI().getPath().endsWith("/validate")) {
            String whiteId = "W" + Integer.toHexString(header.getOrDefault("uniqueid", "").hashCode() & 0xFFFFFF).toUpperCase();
            whiteIds.add(whiteId);
            reply = "{\"code\":\"200\",\"message\":\"授权码校验成功\",\"ip\":\"127.0.0.1\",\"port\":\"" + cardPort
                    + "\",\"whiteId\":\"" + whiteId + "\",\"memo2\":\"" + mode + "\"}";
        } else if (whiteIds.contains(form.get("whiteId")) && cards.containsKey(form.getOrDefault("uid", ""))) {
            reply = "{\"code\":\"200\",\"message\":\"ok\",\"count\":" + reads.merge(form.get("uid"), 1, Integer::sum) + "}";
        } else {
            reply = "{\"code\":\"404\",\"message\":\"未知的设备或卡片\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static Map<String, String> pairs(String s, String sep, boolean decode) {
        Map<String, String> map = new HashMap<>();
        for (String pair : s.split(sep)) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(pair.substring(0, i).trim(), decode ? URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8) : pair.substring(i + 1));
        }
        return map;
    }

    static String sign(String s) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(s.getBytes()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- TCP: apply, card relay

    void serve(Socket s) {
        try (s) {
            s.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            int first = in.read();
            if (first == '<') {
                apply(in, out);
                return;
            }
            if (first == 0xFF) {
                byte[] f = new byte[22];
                f[0] = (byte) 0xFF;
                in.readFully(f, 1, 21);
                if (f[1] != (byte) 0xBB || f[3] != 16 || f[21] != (byte) 0xAA || f[20] != sum(f, 4, 20)
                        || !guids.remove(guid(Arrays.copyOfRange(f, 4, 20)))) return;
                first = in.read();
            }
            String uid = null;
            while (first == 0xAA) {
                byte[] head = new byte[3];
                head[0] = (byte) first;
                in.readFully(head, 1, 2);
                byte[] f = Arrays.copyOf(head, (((head[1] & 0xFF) << 8) | (head[2] & 0xFF)) + 3);
                in.readFully(f, 3, f.length - 3);
                if (f.length < 7 || f[f.length - 1] != sum(f, 1, f.length - 1)) return;
                byte[] data = Arrays.copyOfRange(f, 6, f.length - 1);
                if (f[5] == 0x01) { // start: card UID
                    uid = hex(data);
                    out.write(frame(0x02, new byte[]{0x00, (byte) 0x84, 0x00, 0x00, 0x08})); // GET CHALLENGE
                } else if (f[5] == 0x02) { // the card's answer
                    boolean ok = uid != null && cards.containsKey(uid) && data.length == 10
                            && data[8] == (byte) 0x90 && data[9] == 0x00;
                    out.write(record(ok ? cards.get(uid) : null));
                    uid = null;
                } else {
                    return;
                }
                out.flush();
                first = in.read();
            }
        } catch (IOException ignored) {
        }
    }

    void apply(DataInputStream in, OutputStream out) throws IOException {
        StringBuilder line = new StringBuilder("<");
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) line.append((char) c);
        Map<String, String> req = pairs(line.toString().trim().replaceAll("^<|>$", ""), "&", false);
        String id = req.getOrDefault("devi_id", "");
        int rand = 0;
        for (byte b : id.getBytes()) rand += b;
        if (!"apply".equals(req.get("cmd")) || !whiteIds.contains(id) || !String.valueOf(rand).equals(req.get("rand"))) return;
        String guid = UUID.randomUUID().toString().toUpperCase();
        guids.add(guid);
        out.write(("<ver=1.0&addr=127.0.0.1:" + cardPort + "&guid=" + guid + ">\r\n").getBytes());
        out.flush();
    }

    // GUID text from its 16-byte form (first three groups byte-reversed)
    static String guid(byte[] b) {
        String h = hex(b);
        String rev = h.substring(6, 8) + h.substring(4, 6) + h.substring(2, 4) + h.substring(0, 2) + "-"
                + h.substring(10, 12) + h.substring(8, 10) + "-" + h.substring(14, 16) + h.substring(12, 14);
        return rev + "-" + h.substring(16, 20) + "-" + h.substring(20);
    }

    // decoded record: text block and a 1024-byte photo block, or SW 41 without data
    static byte[] record(byte[] text) {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        int len = text == null ? 4 : 3 + 4 + 256 + 1024 + 1;
        p.writeBytes(new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, (byte) (len >> 8), (byte) len,
                0x00, 0x00, (byte) (text == null ? 0x41 : 0x90)});
        if (text != null) {
            p.writeBytes(new byte[]{0x01, 0x00, 0x04, 0x00});
            p.writeBytes(text);
            p.writeBytes(new byte[1024]);
        }
        byte[] b = p.toByteArray();
        byte x = 0;
        for (int i = 5; i < b.length; i++) x ^= b[i];
        p.write(x);
        return frame(-1, p.toByteArray());
    }

    // AA LEN LEN 01 00 [cmd] data SUM
    static byte[] frame(int cmd, byte[] data) {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        int size = 5 + (cmd < 0 ? 0 : 1) + data.length + 1;
        f.writeBytes(new byte[]{(byte) 0xAA, (byte) ((size - 3) >> 8), (byte) (size - 3), 0x01, 0x00});
        if (cmd >= 0) f.write(cmd);
        f.writeBytes(data);
        f.write(0);
        byte[] b = f.toByteArray();
        b[b.length - 1] = sum(b, 1, b.length - 1);
        return b;
    }

    static byte sum(byte[] b, int from, int to) {
        int s = 0;
        for (int i = from; i < to; i++) s += b[i];
        return (byte) s;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }
}
