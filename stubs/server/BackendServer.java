/*
 * Stand-in for the app's backend, which can't be had here: the web services the service-URL list
 * names (user info, result manager, news detail, invite, message info, man-show, palette-play,
 * android-search, customize-head), the cartoon-head web adapter, the order service, and the hosts
 * that serve their images. Written from the app's request builders and reply parsers; it does the
 * work with the data it is sent and keeps everything in memory while it runs.
 *
 * Every service path ends in its method name (.../AddResult), which alone picks the answer, so the
 * fixed addresses of the app work too once -Dralmebex.server=http://127.0.0.1:PORT replaces their
 * host. Generated files are served under /files/, and /admin/... stands in for the operator.
 * Start: java stubs/server/BackendServer.java 8089
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BackendServer {

    /** The names message 2067 maps; each points back at this server. */
    static final String[] SERVICES = {"ResultManagerWebServiceUrl", "WebAdapterServiceUrl", "MessageInfoWebServiceUrl",
            "NewsDetailWebServiceUrl", "InviteWebServiceUrl", "UserinfoWebServiceUrl", "ManShowWebServiceUrl",
            "PalettePlayService", "CustomizeHead_ResultWebService", "MessageInfoWebService", "AndroidSearchWebService",
            "CustomizeHeadURLHeader", "OrdersWebService", "UserinfoWebService"};
    /** The version SpeakRoomControl compares with (Util.appLocalVersion); another value asks for an update. */
    static final String APP_VERSION = "715";
    /** Key of the app's .bshn image format (DES over a PNG). */
    static final String BSHN_KEY = "baishunhuanian";
    /** Methods whose single form field is xmlStr; all others read xmlString. */
    static final Set<String> XML_STR = Set.of("GetMessageByForm", "CreateOrder", "UpdateStatus", "UpdateUserInfo");
    /** Words that choose the Expression layer; any other sentence smiles. */
    static final String[][] MOODS = {
            {"sad", "\u54ed", "\u96be\u8fc7", "\u4f24\u5fc3", "cry"},
            {"angry", "\u751f\u6c14", "\u6012", "\u70e6", "mad"},
            {"surprised", "\u54c7", "\u60ca", "\u5417", "wow", "?", "\uff1f"}};
    static final Color[] BACKGROUNDS = {new Color(0xBFE3FF), new Color(0xCFF2C6), new Color(0xFFF1B8), new Color(0xFFD6E5)};
    static final Color[] CLOTHES = {new Color(0xD93A3A), new Color(0x3A62D9), new Color(0x2E9E48), new Color(0xF08A1C)};
    static final Color[] HAIR = {new Color(0x222222), new Color(0x6B3E1E), new Color(0xC9A227), new Color(0x8A8A8A)};

    static class User { String id, name, hash, email, phone = ""; }
    static class Said { String sentence, gender; int polls; }
    static class Photo { BufferedImage image; String gender; int polls; }
    static class Order { String id, user, gender; BufferedImage photo; boolean headMade; }
    static class Head { String id, user, gender, time; }
    static class Tip { String date, sentence, suggestion, time; int first, last; }
    static class Fault extends Exception {
        final int status;
        Fault(int status, String message) { super(message); this.status = status; }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Random random = new Random();
    private int lastId;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<String>> kept = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> invites = new HashMap<>();
    private final Map<String, Said> said = new HashMap<>();
    private final List<String> words = new ArrayList<>();
    private final List<Tip> tips = new ArrayList<>();
    private final List<BufferedImage> manShow = new ArrayList<>();
    private final Map<String, Photo> photos = new HashMap<>();
    private final Map<String, BufferedImage> orderPhotos = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Head> heads = new ArrayList<>();
    private boolean makerPaused;
    private int messageCode;
    private String message = "";
    private int resourceVersion;
    private int making = 1;
    private final List<String[]> retired = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts on the given port, 0 for a free one. */
    public static BackendServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("BackendServer on http://127.0.0.1:" + server.port());
    }

    // ---- what the operator does (also reachable under /admin/)

    /** Posts the background message; returns its code, which GetMessageByForm then answers. */
    public synchronized int postMessage(String text) {
        message = text;
        return ++messageCode;
    }

    /** Adds a topic tip for a date (yyyy-MM-dd), shown from hour first to hour last. */
    public synchronized void postTip(String date, int first, int last, String sentence, String suggestion) {
        Tip tip = new Tip();
        tip.date = date;
        tip.first = first;
        tip.last = last;
        tip.sentence = sentence;
        tip.suggestion = suggestion;
        tip.time = now();
        tips.add(tip);
        words.add(sentence);
    }

    /** How many polls a new sentence answers "still making" (2000) before its layers; 1 at the start. */
    public synchronized void making(int polls) {
        making = polls;
    }

    /** Retires resources in a new resource version, which it returns. */
    public synchronized int retireResources(String... resourceIds) {
        resourceVersion++;
        for (String id : resourceIds) {
            retired.add(new String[]{String.valueOf(resourceVersion), id});
        }
        return resourceVersion;
    }

    /** Pauses or resumes the cartoon maker: while paused every poll answers "making" (1090). */
    public synchronized void pauseMaker(boolean paused) {
        makerPaused = paused;
    }

    /** How many records a method has kept (logins, words, crashes, uploads, pictures...; "GET": files served). */
    public synchronized int count(String method) {
        return kept.getOrDefault(method, List.of()).size();
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "text/xml; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = form(ex.getRequestURI().getRawQuery());
            form.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            synchronized (this) {
                if (files.containsKey(path)) {
                    out = files.get(path);
                    keep("GET", path);
                    type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                            : path.endsWith(".zip") ? "application/zip" : "application/octet-stream";
                } else if (path.startsWith("/files/")) {
                    throw new Fault(404, "no file " + path);
                } else if (path.startsWith("/admin/")) {
                    out = bytes(admin(path.substring(7), form));
                } else if (path.equals("/ServiceInfo/ServiceUrl_BraraVik_Android.xml")) {
                    out = bytes(serviceList("http://" + ex.getRequestHeaders().getFirst("Host")));
                } else {
                    String method = path.substring(path.lastIndexOf('/') + 1);
                    String field = XML_STR.contains(method) ? "xmlStr" : "xmlString";
                    Element request = method.equals("GetWordByRandom") ? null : parse(form.get(field), field);
                    out = bytes("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                            + answer(method, request, "http://" + ex.getRequestHeaders().getFirst("Host")));
                }
            }
        } catch (Fault f) {
            status = f.status;
            type = "text/plain; charset=utf-8";
            out = bytes(f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            out = bytes(String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private String serviceList(String base) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ServiceInfo>")
                .append(el("AppVersion", APP_VERSION));
        for (String name : SERVICES) {
            String url = name.equals("CustomizeHeadURLHeader") ? base : base + "/" + name.replaceAll("Url$", "") + ".asmx";
            b.append("<Service name=\"").append(esc(name)).append("\" url=\"").append(esc(url)).append("\"/>");
        }
        return b.append("</ServiceInfo>").toString();
    }

    private String admin(String what, Map<String, String> form) throws Fault {
        switch (what) {
            case "message":
                return resp(el("code", postMessage(form.getOrDefault("message", ""))));
            case "tip":
                postTip(form.getOrDefault("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())),
                        num(form.getOrDefault("firsthour", "0")), num(form.getOrDefault("lasthour", "24")),
                        form.getOrDefault("sentence", ""), form.getOrDefault("suggestion", ""));
                return resp(el("code", 1000));
            case "waste":
                return resp(el("version", retireResources(form.getOrDefault("resourceId", "").split(","))));
            case "count":
                return resp(el("count", count(form.getOrDefault("method", ""))));
            default:
                throw new Fault(404, "no admin request " + what);
        }
    }

    private String answer(String method, Element r, String base) throws Fault {
        switch (method) {
            case "BraraVikRegister": return register(r);
            case "GetUserInfoByUserName": {
                User u = users.get(t(r, "userName"));
                return u == null ? resp(el("code", "0000")) : resp(el("code", 1000) + el("Username", u.name)
                        + el("Password", u.hash) + el("UserId", u.id) + el("Email", u.email) + el("Phone", u.phone));
            }
            case "UpdateUserInfo": {
                User u = userById(t(r, "userId"));
                if (u == null) return resp(el("code", "0000"));
                u.phone = t(r, "phone");
                return resp(el("code", 1000));
            }
            case "AddSuggestion":
                keep(method, t(r, "content"));
                return el("code", 1000);
            case "GetInvite": return invite(r);
            case "AddResult": {
                String sentence = t(r, "sentence").trim();
                if (sentence.isEmpty()) return resp(el("code", "0000"));
                Said s = new Said();
                s.sentence = sentence;
                s.gender = t(r, "gender");
                String id = newId();
                said.put(id, s);
                words.add(sentence);
                keep(method, sentence);
                return resp(el("sentenceId", id));
            }
            case "GetPhotoParameterListByResultId":
                keep(method, t(r, "sentenceId"));
                return layers(t(r, "sentenceId"), base);
            case "GetWordByRandom":
                return words.isEmpty() ? resp(el("code", "0000") + el("word", ""))
                        : resp(el("code", 1000) + el("word", words.get(random.nextInt(words.size()))));
            case "GetNewsDetailByDate": return tips(num(t(r, "year")), num(t(r, "month")), num(t(r, "day")));
            case "AddManShowXml": {
                BufferedImage picture = image(t(r, "base64String"));
                if (picture == null) return resp(el("code", "0000"));
                manShow.add(picture);
                keep(method, t(r, "M_Named") + " " + picture.getWidth() + "x" + picture.getHeight());
                return resp(el("code", 1000));
            }
            case "UserPictureUploadInterface": {
                Photo p = new Photo();
                p.image = image(t(r, "base64"));
                if (p.image == null) throw new Fault(500, "base64 is no image");
                p.gender = t(r, "gender");
                String id = newId();
                photos.put(id, p);
                keep(method, id);
                return "<string xmlns=\"http://tempuri.org/\">" + id + "</string>";
            }
            case "FileExistsInterface":
                keep(method, t(r, "id"));
                return cartoon(t(r, "id"), base);
            case "CustomizePhotoUploadInterface": {
                String b64 = t(r, "base64");
                BufferedImage photo = image(b64);
                if (photo == null) throw new Fault(500, "base64 is no image");
                String path = "/files/photos/" + newId() + ".jpg";
                files.put(path, Base64.getMimeDecoder().decode(b64));
                orderPhotos.put(path, photo);
                keep(method, path);
                return "<string xmlns=\"http://tempuri.org/\">" + esc(base + path) + "</string>";
            }
            case "CreateOrder": {
                BufferedImage photo = orderPhotos.get(pathOf(t(r, "photoPath")));
                if (photo == null || t(r, "userID").isEmpty() || !t(r, "phone").matches("\\d{11}")) return resp(el("code", "0000"));
                Order o = new Order();
                o.id = newId();
                o.user = t(r, "userID");
                o.gender = t(r, "gender");
                o.photo = photo;
                orders.put(o.id, o);
                keep(method, o.id + " " + t(r, "phone"));
                return resp(el("code", 1000) + el("orderID", o.id));
            }
            case "UpdateStatus": {
                Order o = orders.get(t(r, "orderID"));
                if (o == null) return resp(el("code", "0000"));
                keep(method, o.id + " " + t(r, "status"));
                if (t(r, "status").equals("11") && !o.headMade) makeHead(o);
                return resp(el("code", 1000));
            }
            case "GetMessageByForm":
                keep(method, message);
                return resp(el("code", messageCode) + el("message", message));
            case "GetWasteMaterialNewVersion": {
                int version = num(t(r, "version"));
                if (version >= resourceVersion) return resp(el("code", 1000) + el("version", resourceVersion));
                StringBuilder b = new StringBuilder(el("code", 2000) + el("version", resourceVersion));
                for (String[] w : retired) {
                    if (Integer.parseInt(w[0]) > version) b.append("<resourceId id=\"").append(esc(w[1])).append("\"/>");
                }
                return resp(b.toString());
            }
            case "GetCustomizeHeadToAndroid": {
                int after = num(t(r, "headID"));
                StringBuilder b = new StringBuilder("<results>");
                for (Head h : heads) {
                    if (h.user.equals(t(r, "userId")) && Integer.parseInt(h.id) > after) b.append(headXml(h));
                }
                return b.append("</results>").toString();
            }
            case "GetCustomizeHeadByID": {
                StringBuilder b = new StringBuilder("<results>");
                for (Head h : heads) {
                    if (h.id.equals(t(r, "headID"))) b.append(headXml(h));
                }
                return b.append("</results>").toString();
            }
            case "AddLogin":
                for (Element s : all(r, "sequence")) keep(method, t(s, "loginTime") + "-" + t(s, "logoutTime"));
                return el("code", 1000);
            case "AddHead":
                keep(method, t(r, "success") + "/" + t(r, "total"));
                return el("code", 1000);
            case "AddWord":
                for (Element s : all(r, "sequence")) {
                    keep(method, t(s, "word"));
                    if (!t(s, "word").isBlank()) words.add(t(s, "word"));
                }
                return el("code", 1000);
            case "AddImageParameter":
                for (Element layer : all(r, "layerId")) keep(method, t(layer, "type") + ":" + t(layer, "content"));
                return el("code", 1008);
            case "AddCrash":
                for (Element s : all(r, "sequence")) keep(method, t(s, "title"));
                return el("code", 1002);
            default:
                throw new Fault(404, "no web method " + method);
        }
    }

    /** 1000 and a new id; an existing name gives 500 (with its id when the password matches), as does an e-mail in use. */
    private String register(Element r) {
        String name = t(r, "Username"), hash = t(r, "Password"), email = t(r, "Email");
        keep("BraraVikRegister", name);
        if (name.isEmpty()) return resp(el("code", "0000"));
        User u = users.get(name);
        if (u != null) return resp(el("code", 500) + (u.hash.equalsIgnoreCase(hash) ? el("UserId", u.id) : ""));
        for (User other : users.values()) {
            if (!email.isEmpty() && !email.equals("null") && email.equalsIgnoreCase(other.email)) return resp(el("code", 500));
        }
        u = new User();
        u.id = newId();
        u.name = name;
        u.hash = hash;
        u.email = email;
        users.put(name, u);
        return resp(el("code", 1000) + el("UserId", u.id));
    }

    /** A new code per request for a known user, at most two each (3000 after that, as the app's toast says). */
    private String invite(Element r) {
        String from = t(r, "inviteFrom");
        if (userById(from) == null) return resp(el("code", 0));
        if (invites.merge(from, 1, Integer::sum) > 2) return resp(el("code", 3000));
        String code = Long.toString(100000000L + random.nextInt(900000000), 36).toUpperCase();
        keep("GetInvite", from + " " + code);
        return resp(el("code", 1000) + el("invite", code)
                + el("ExpiredTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30L * 86400000))));
    }

    /** "Still making" (2000) on the first polls (see making), then the layers chosen from the sentence. */
    private String layers(String sentenceId, String base) {
        Said s = said.get(sentenceId);
        if (s == null) return resp(el("code", 4000));
        if (s.polls++ < making) return resp(el("code", 2000));
        String gender = "female".equals(s.gender) ? "female" : "male";
        int h = s.sentence.hashCode() & 0x7fffffff;
        String mood = "smile";
        for (String[] m : MOODS) {
            for (String word : m) {
                if (s.sentence.toLowerCase().contains(word)) mood = m[0];
            }
        }
        String dialog = "Dialog_" + sentenceId;
        files.put("/files/speak/" + dialog + ".png", png(dialog(s.sentence)));
        return resp(el("code", 1000)
                + layer("Location", "Location_" + h % 4, base, 0, 0, 280, 280)
                + layer("Body", "Body_" + gender + "_" + h / 4 % 4, base, 0, 0, 150, 150)
                + layer("Hair", "Hair_" + gender + "_" + h / 16 % 4, base, 65, 9, 70, 106)
                + layer("Expression", "Expression_" + mood, base, 65, 9, 70, 106)
                + layer("Dialog", dialog, base, 0, 0, 150, 120));
    }

    private String layer(String type, String name, String base, int x, int y, int w, int h) {
        if (!type.equals("Dialog")) files.computeIfAbsent("/files/speak/" + name + ".bshn", k -> des(png(layerImage(name))));
        return "<layer>" + el("type", type) + el("content", "srv_" + name) + el("imageURL", base + "/files/speak/" + name + ".bshn")
                + el("x", x) + el("y", y) + el("width", w) + el("height", h) + "</layer>";
    }

    private String tips(int year, int month, int day) {
        String date = String.format("%04d-%02d-%02d", year, month, day);
        StringBuilder b = new StringBuilder(el("year", year) + el("month", month) + el("day", day));
        int n = 0;
        for (Tip tip : tips) {
            if (!tip.date.equals(date)) continue;
            b.append("<newsDetail value=\"").append(++n).append("\">").append(el("sentence", tip.sentence))
                    .append(el("suggestion", tip.suggestion)).append(el("firsthour", tip.first)).append(el("lasthour", tip.last))
                    .append(el("inserttime", tip.time)).append("</newsDetail>");
        }
        return resp(b.toString());
    }

    /**
     * "Making" (1090) once and while the maker is paused, then the cartoon made from the photo (1091, or 5001 when the
     * photo is dim: made, with a hint); 4001 for a photo too dark to use, 4025 (sent back) for one with no detail.
     */
    private String cartoon(String id, String base) {
        Photo p = photos.get(id);
        if (p == null) return "<root>" + el("code", 0) + "</root>";
        int light = brightness(p.image);
        if (light < 40) return "<root>" + el("code", 4001) + "</root>";
        if (detail(p.image) < 16) return "<root>" + el("code", 4025) + "</root>";
        if (p.polls++ == 0 || makerPaused) return "<root>" + el("code", 1090) + "</root>";
        files.put("/files/cartoon/" + id + ".png", png(cartoonOf(p.image, p.image.getWidth(), p.image.getHeight())));
        files.put("/files/cartoon/" + id + "144_219.png", png(cartoonOf(p.image, 144, 219)));
        return "<root>" + el("code", light < 80 ? 5001 : 1091) + el("imagePath", base + "/files/cartoon/" + id + ".png") + "</root>";
    }

    /** A paid order's head: image, icon and a zip of expressions, all made from the order's photo. */
    private void makeHead(Order o) {
        Head h = new Head();
        h.id = newId();
        h.user = o.user;
        h.gender = o.gender.isEmpty() ? "male" : o.gender;
        h.time = now();
        BufferedImage head = cartoonOf(o.photo, 144, 219);
        files.put("/files/heads/" + h.id + ".png", png(head));
        files.put("/files/heads/" + h.id + "_s.png", png(cartoonOf(o.photo, 48, 73)));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            for (String mood : new String[]{"smile", "sad", "angry", "surprised"}) {
                BufferedImage e = cartoonOf(o.photo, 144, 219);
                Graphics2D g = e.createGraphics();
                drawMouth(g, mood);
                g.dispose();
                z.putNextEntry(new ZipEntry(mood + ".png"));
                z.write(png(e));
                z.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.put("/files/heads/" + h.id + ".zip", zip.toByteArray());
        o.headMade = true;
        heads.add(h);
    }

    private static String headXml(Head h) {
        return "<result>" + el("id", h.id) + el("resultPath", "/files/heads/" + h.id + ".png")
                + el("buttonPath", "/files/heads/" + h.id + "_s.png") + el("insertTime", h.time) + el("gender", h.gender)
                + el("expressionZipPath", "/files/heads/" + h.id + ".zip") + "</result>";
    }

    // ---- images

    /** One solid shape per layer: background fill, body, hair cap or mouth, coloured by variant. */
    private static BufferedImage layerImage(String name) {
        String[] part = name.split("_");
        int variant = Character.isDigit(name.charAt(name.length() - 1)) ? name.charAt(name.length() - 1) - '0' : 0;
        boolean female = name.contains("female");
        BufferedImage img;
        Graphics2D g;
        switch (part[0]) {
            case "Location":
                img = new BufferedImage(280, 280, BufferedImage.TYPE_INT_ARGB);
                g = img.createGraphics();
                g.setColor(BACKGROUNDS[variant]);
                g.fillRect(0, 0, 280, 280);
                break;
            case "Body":
                img = new BufferedImage(150, 150, BufferedImage.TYPE_INT_ARGB);
                g = img.createGraphics();
                g.setColor(CLOTHES[variant]);
                if (female) g.fillPolygon(new int[]{82, 118, 138, 62}, new int[]{100, 100, 150, 150}, 4);
                else g.fillRoundRect(70, 100, 60, 50, 20, 20);
                break;
            case "Hair":
                img = new BufferedImage(144, 219, BufferedImage.TYPE_INT_ARGB);
                g = img.createGraphics();
                g.setColor(HAIR[variant]);
                if (female) g.fillArc(0, 0, 144, 170, 0, 180);
                else g.fillArc(12, 0, 120, 100, 0, 180);
                break;
            default:
                img = new BufferedImage(144, 219, BufferedImage.TYPE_INT_ARGB);
                g = img.createGraphics();
                drawMouth(g, part[1]);
        }
        g.dispose();
        return img;
    }

    private static void drawMouth(Graphics2D g, String mood) {
        g.setColor(new Color(0x8B1A1A));
        switch (mood) {
            case "sad": g.fillArc(47, 150, 50, 30, 0, 180); break;
            case "angry": g.fillRect(47, 150, 50, 8); break;
            case "surprised": g.fillOval(60, 140, 24, 30); break;
            default: g.fillArc(47, 135, 50, 30, 180, 180);
        }
    }

    /** The speech bubble with the sentence in it, as a plain PNG. */
    private static BufferedImage dialog(String sentence) {
        BufferedImage img = new BufferedImage(150, 120, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRoundRect(2, 2, 146, 116, 30, 30);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(2));
        g.drawRoundRect(2, 2, 146, 116, 30, 30);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
        FontMetrics fm = g.getFontMetrics();
        List<String> lines = new ArrayList<>();
        String line = "";
        for (int i = 0; i < sentence.length(); i++) {
            if (fm.stringWidth(line + sentence.charAt(i)) > 126) {
                int space = line.lastIndexOf(' ');
                lines.add(space > 0 ? line.substring(0, space) : line);
                line = space > 0 ? line.substring(space + 1) : "";
            }
            line += sentence.charAt(i);
        }
        lines.add(line);
        int shown = Math.min(lines.size(), 5);
        for (int i = 0; i < shown; i++) {
            String text = i == 4 && lines.size() > 5 ? lines.get(i).substring(0, Math.max(0, lines.get(i).length() - 1)) + "\u2026" : lines.get(i);
            g.drawString(text, 12, 60 - shown * fm.getHeight() / 2 + fm.getAscent() + i * fm.getHeight());
        }
        g.dispose();
        return img;
    }

    /** Stand-in for the cartoon renderer: the photo scaled to w x h with its colours posterized. */
    private static BufferedImage cartoonOf(BufferedImage photo, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(photo, 0, 0, w, h, null);
        g.dispose();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, img.getRGB(x, y) & 0xFFC0C0C0 | 0x202020);
            }
        }
        return img;
    }

    /** Spread between the darkest and the lightest pixel: a photo of one flat colour has none. */
    private static int detail(BufferedImage img) {
        int min = 255, max = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int c = img.getRGB(x, y), l = (299 * (c >> 16 & 255) + 587 * (c >> 8 & 255) + 114 * (c & 255)) / 1000;
                min = Math.min(min, l);
                max = Math.max(max, l);
            }
        }
        return max - min;
    }

    private static int brightness(BufferedImage img) {
        long sum = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int c = img.getRGB(x, y);
                sum += (299 * (c >> 16 & 255) + 587 * (c >> 8 & 255) + 114 * (c & 255)) / 1000;
            }
        }
        return (int) (sum / ((long) img.getWidth() * img.getHeight()));
    }

    private static BufferedImage image(String base64) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The app's .bshn format: DES (ECB, PKCS5) with its key over the PNG bytes. */
    static byte[] des(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(BSHN_KEY.getBytes())));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- small helpers

    private String newId() {
        return String.valueOf(++lastId);
    }

    private void keep(String method, String record) {
        kept.computeIfAbsent(method, k -> new ArrayList<>()).add(record);
    }

    private User userById(String id) {
        for (User u : users.values()) {
            if (u.id.equals(id)) return u;
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String pathOf(String url) {
        try {
            return new URI(url).getPath();
        } catch (Exception e) {
            return url;
        }
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        if (body == null || body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static Element parse(String xml, String field) throws Fault {
        if (xml == null) throw new Fault(500, "Missing parameter: " + field);
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
                    .getDocumentElement();
        } catch (Exception e) {
            throw new Fault(500, "bad XML in " + field + ": " + e.getMessage());
        }
    }

    /** Text of the first element named tag under r, or "". */
    private static String t(Element r, String tag) {
        NodeList list = r.getElementsByTagName(tag);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent();
    }

    private static List<Element> all(Element r, String tag) {
        List<Element> out = new ArrayList<>();
        NodeList list = r.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) out.add((Element) list.item(i));
        return out;
    }

    private static String resp(String inner) {
        return "<response>" + inner + "</response>";
    }

    private static String el(String tag, Object value) {
        return "<" + tag + ">" + esc(String.valueOf(value)) + "</" + tag + ">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
