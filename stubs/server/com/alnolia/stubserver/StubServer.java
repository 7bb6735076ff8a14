// Stub of the Gajuna app's backend (the /app/ calls GajunaApi makes) and, relayed through it, of the
// Korean tourism API (tour/*), plus the notice web pages and placeholder pictures. All state (users,
// wishes, check-ins, traces, reviews) is kept in memory; regions, courses and places are seeded from
// seed.json beside this file. Every reply is HTTP 200 with a JSON object holding "code" and "msg",
// integers as integers, never JSON null.
package com.alnolia.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class StubServer {

    static { System.setProperty("java.awt.headless", "true"); }

    private static final int PAGE = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // ---- seed shapes (field names as in seed.json) ----
    static final class Gugun { int gugun_idx; String gugun; }
    static final class Sido { int sido_idx; String sido; List<Gugun> gugun = new ArrayList<>(); }
    static final class Spot {
        int spot_idx; double lat, lng;
        String title, content, address, phone, price, optime, holiday, image1, image2, bottom_image;
    }
    static final class Course {
        int course_idx, sido_idx, gugun_idx, reqtime, theme_idx, cost_time_idx;
        String title, image, distance, tip, content;
        List<Spot> spots = new ArrayList<>();
    }
    static final class Place {
        int contentid, contenttypeid; double mapy, mapx;
        String title, addr1, firstimage, firstimage2;
        List<String> images = new ArrayList<>();
        JsonObject common = new JsonObject(), intro = new JsonObject(), info;
        JsonArray rooms = new JsonArray();
    }
    static final class Seed { List<Sido> sido; List<Course> courses; List<Place> places; }

    // ---- in-memory state ----
    static final class User {
        final String email; String pw, nickname, picUrl = "";
        final Map<Integer, Integer> wishes = new LinkedHashMap<>();   // course_idx -> wish_idx
        final Set<Integer> checkins = new HashSet<>();                 // spot_idx
        final Map<Integer, Integer> traces = new LinkedHashMap<>();   // course_idx -> trace_idx
        User(String email, String pw, String nickname) { this.email = email; this.pw = pw; this.nickname = nickname; }
    }
    static final class Review {
        final int idx, course, grade; final String email, content; final Date date = new Date();
        Review(int idx, int course, String email, int grade, String content) {
            this.idx = idx; this.course = course; this.email = email; this.grade = grade; this.content = content;
        }
    }

    /** A failure reply, thrown from inside a handler. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        Fail(String code, String msg) { super(msg, null, false, false); this.code = code; }
    }

    private final Seed seed;
    private final Map<Integer, Course> courses = new LinkedHashMap<>();
    private final Map<Integer, Place> places = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Review> reviews = new ArrayList<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();   // "profile/<n>.jpg" -> bytes
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
    private int nextWish = 1, nextTrace = 1, nextReview = 1, nextPic = 1;

    private final HttpServer http;
    private final ExecutorService pool;

    private StubServer(Seed seed, int port) throws IOException {
        this.seed = seed;
        for (Course c : seed.courses) courses.put(c.course_idx, c);
        for (Place p : seed.places) places.put(p.contentid, p);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/app/", this::serveApp);
        http.createContext("/pic/", this::servePicture);
        http.createContext("/Gajuna/notice/", this::servePage);
    }

    public static StubServer start(int port, String seedFile) throws IOException {
        Seed seed;
        try (Reader r = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(r, Seed.class);
        }
        StubServer s = new StubServer(seed, port);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public String appUrl() { return "http://127.0.0.1:" + port() + "/app/"; }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port, args.length > 1 ? args[1] : "stubs/server/seed.json");
        System.out.println(s.appUrl());
        Thread.currentThread().join();
    }

    // =====================================================================================
    // HTTP plumbing

    private void serveApp(HttpExchange ex) throws IOException {
        JsonObject out;
        try {
            String path = ex.getRequestURI().getPath().substring("/app/".length());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) parseMultipart(type, body, p, files);
            else parseForm(new String(body, StandardCharsets.UTF_8), p);
            String userId = ex.getRequestHeaders().getFirst("X-App-User-ID");
            synchronized (this) {
                out = handle(path, p, files, userId == null ? "" : userId.trim());
            }
        } catch (Fail f) {
            out = reply(f.code, f.getMessage());
        } catch (RuntimeException e) {
            out = reply("999", "요청을 처리하지 못했습니다.");
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts go to fields, parts with a filename to files. */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> fields, Map<String, byte[]> files) {
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = param.substring(9).replace("\"", "");
        }
        if (boundary == null) throw new Fail("262", "잘못된 요청입니다.");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            start = skipLineEnd(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;                                   // strip the CRLF before the delimiter
            if (end > start && body[end - 1] == '\n') end--;
            if (end > start && body[end - 1] == '\r') end--;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int dataStart = headEnd + 4;
            if (headEnd < 0 || headEnd > end) { headEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start); dataStart = headEnd + 2; }
            if (headEnd >= 0 && headEnd <= end) {
                String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                String name = null, filename = null;
                for (String line : headers.split("\r?\n")) {
                    if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
                    name = attr(line, "name");
                    filename = attr(line, "filename");
                }
                byte[] data = Arrays.copyOfRange(body, Math.min(dataStart, end), end);
                if (name != null) {
                    if (filename != null) files.put(name, data);
                    else fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String header, String key) {
        for (String part : header.split(";")) {
            part = part.trim();
            if (part.startsWith(key + "=")) return part.substring(key.length() + 1).replaceAll("^\"|\"$", "");
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** GET /pic/<name>.png: a solid-colour placeholder; /pic/profile/<n>.jpg: an uploaded picture. */
    private void servePicture(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        String name = ex.getRequestURI().getPath().substring("/pic/".length());
        byte[] upload = uploads.get(name);
        if (upload != null) {
            boolean png = upload.length > 3 && upload[0] == (byte) 0x89 && upload[1] == 'P' && upload[2] == 'N';
            send(ex, 200, png ? "image/png" : "image/jpeg", upload);
        } else if (name.endsWith(".png") && name.length() > 4 && !name.startsWith("profile/")) {
            send(ex, 200, "image/png", pngs.computeIfAbsent(name, StubServer::placeholder));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] placeholder(String name) {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        float hue = (name.hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
        for (int y = 0; y < 120; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    private static final Map<String, String[]> PAGES = Map.of(
            "notice", new String[] {"공지사항", "가주나 서비스가 새 단장을 마쳤습니다. 지역별 추천 코스와 주변 관광 정보를 만나 보세요."},
            "term", new String[] {"이용약관", "제1조 (목적) 이 약관은 가주나 서비스의 이용 조건과 절차, 회원과 회사의 권리와 의무를 정합니다."},
            "privacy", new String[] {"개인정보 취급방침", "회사는 회원 가입 시 이메일과 닉네임만 수집하며, 회원 탈퇴 시 지체 없이 파기합니다."},
            "service", new String[] {"서비스 소개", "가주나는 여행 코스를 찾고, 장소마다 체크인하며 나만의 발자취를 남기는 여행 앱입니다."},
            "company", new String[] {"회사 소개", "알놀리아는 즐거운 여행 경험을 만드는 모바일 서비스 회사입니다."});

    private void servePage(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        String[] page = PAGES.get(ex.getRequestURI().getPath().substring("/Gajuna/notice/".length()));
        if (page == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>페이지를 찾을 수 없습니다.</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html lang=\"ko\"><head><meta charset=\"utf-8\"><title>" + page[0]
                + "</title></head><body><h1>" + page[0] + "</h1><p>" + page[1] + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // =====================================================================================
    // The app's calls (called under the lock)

    private JsonObject handle(String path, Map<String, String> p, Map<String, byte[]> files, String userId) {
        switch (path) {
            case "user/login": {
                User u = users.get(p.getOrDefault("email", ""));
                if (u == null) throw new Fail("213", "가입되지 않은 이메일입니다.");
                if (!u.pw.equals(p.get("pw"))) throw new Fail("212", "비밀번호가 일치하지 않습니다.");
                return reply("211", "로그인 되었습니다.");
            }
            case "user/join": {
                String email = p.getOrDefault("email", ""), pw = p.getOrDefault("pw", ""), nick = p.getOrDefault("nickname", "");
                if (!email.contains("@") || pw.isEmpty() || nick.isEmpty()) throw new Fail("203", "이메일, 비밀번호, 닉네임을 확인해 주세요.");
                if (users.containsKey(email)) throw new Fail("202", "이미 가입된 이메일입니다.");
                users.put(email, new User(email, pw, nick));
                return reply("201", "회원가입이 완료되었습니다.");
            }
            case "user/pwfind": {
                if (!users.containsKey(p.getOrDefault("email", ""))) throw new Fail("232", "가입되지 않은 이메일입니다.");
                return reply("231", "비밀번호 안내 메일을 보냈습니다. 메일함을 확인해 주세요.");
            }
            case "user/pwchange": {
                User u = user(userId);
                if (!u.pw.equals(p.get("pw"))) throw new Fail("242", "현재 비밀번호가 일치하지 않습니다.");
                if (p.getOrDefault("new_pw", "").isEmpty()) throw new Fail("243", "새 비밀번호를 입력해 주세요.");
                u.pw = p.get("new_pw");
                return reply("241", "비밀번호가 변경되었습니다.");
            }
            case "user/discard": {
                User u = user(userId);
                if (!u.pw.equals(p.get("pw"))) throw new Fail("551", "비밀번호가 일치하지 않습니다.");
                users.remove(u.email);
                reviews.removeIf(r -> r.email.equals(u.email));
                dropPicture(u);
                return reply("251", "회원탈퇴가 처리되었습니다.");
            }
            case "user/profile": {
                User u = user(userId);
                String nick = p.getOrDefault("nickname", "").trim();
                if (nick.isEmpty()) throw new Fail("262", "닉네임을 입력해 주세요.");
                u.nickname = nick;
                byte[] pic = files.get("image");
                if (pic != null && pic.length > 0) {
                    dropPicture(u);
                    String name = "profile/" + nextPic++ + ".jpg";
                    uploads.put(name, pic);
                    u.picUrl = base() + "/pic/" + name;
                }
                return reply("261", "프로필이 저장되었습니다.");
            }
            case "area/sido": {
                JsonArray list = new JsonArray();
                for (Sido s : seed.sido) {
                    JsonObject o = new JsonObject();
                    o.addProperty("sido_idx", s.sido_idx);
                    o.addProperty("gugun_cnt", s.gugun.size());
                    o.addProperty("sido", nz(s.sido));
                    list.add(o);
                }
                return ok(list);
            }
            case "area/gugun": {
                int idx = num(p.get("sido_idx"), -1);
                Sido sido = seed.sido.stream().filter(s -> s.sido_idx == idx).findFirst()
                        .orElseThrow(() -> new Fail("280", "존재하지 않는 지역입니다."));
                JsonArray list = new JsonArray();
                for (Gugun g : sido.gugun) {
                    JsonObject o = new JsonObject();
                    o.addProperty("gugun_idx", g.gugun_idx);
                    o.addProperty("gugun", nz(g.gugun));
                    list.add(o);
                }
                return ok(list);
            }
            case "course/list": return courseList(p, users.get(userId));
            case "course/detail": {
                Course c = course(p.get("course_idx"));
                User u = users.get(userId);
                JsonObject o = reply("200", "조회되었습니다.");
                o.addProperty("title", nz(c.title));
                o.addProperty("content", nz(c.content));
                o.addProperty("distance", nz(c.distance));
                o.addProperty("reqtime", c.reqtime);
                o.addProperty("spot_cnt", c.spots.size());
                o.addProperty("tip", nz(c.tip));
                o.addProperty("save_yn", u != null && u.wishes.containsKey(c.course_idx) ? "Y" : "N");
                o.addProperty("now_distance", nowDistance(p.get("lat"), p.get("lng"), c));
                return o;
            }
            case "wish/add": {
                User u = user(userId);
                Course c = course(p.get("course_idx"));
                if (u.wishes.remove(c.course_idx) != null) return reply("311", "여기갈래에서 삭제되었습니다.");
                u.wishes.put(c.course_idx, nextWish++);
                return reply("301", "여기갈래에 저장되었습니다.");
            }
            case "wish/delete": {
                User u = user(userId);
                if (u.wishes.remove(num(p.get("course_idx"), -1)) == null) throw new Fail("332", "여기갈래에 없는 코스입니다.");
                return reply("331", "삭제되었습니다.");
            }
            case "wish/list": return wishPage(user(userId), page(p));
            case "trace/list": {
                User u = user(userId);
                List<Map.Entry<Integer, Integer>> rows = new ArrayList<>(u.traces.entrySet());
                rows.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed());
                return paged(rows, page(p), e -> {
                    JsonObject o = courseRow(courses.get(e.getKey()), u);
                    o.addProperty("trace_idx", e.getValue());
                    return o;
                });
            }
            case "trace/delete": {
                User u = user(userId);
                int idx = num(p.get("trace_idx"), -1);
                Integer courseIdx = u.traces.entrySet().stream().filter(e -> e.getValue() == idx).map(Map.Entry::getKey)
                        .findFirst().orElseThrow(() -> new Fail("333", "발자취를 찾을 수 없습니다."));
                u.traces.remove(courseIdx);
                for (Spot s : courses.get(courseIdx).spots) u.checkins.remove(s.spot_idx);
                return reply("331", "삭제되었습니다.");
            }
            case "spot/list": {
                Course c = course(p.get("course_idx"));
                User u = users.get(userId);
                JsonArray list = new JsonArray();
                for (Spot s : c.spots) {
                    JsonObject o = new JsonObject();
                    o.addProperty("spot_idx", s.spot_idx);
                    put(o, "title", s.title);
                    put(o, "content", s.content);
                    put(o, "address", s.address);
                    put(o, "phone", s.phone);
                    put(o, "price", s.price);
                    put(o, "optime", s.optime);
                    put(o, "holiday", s.holiday);
                    put(o, "bottom_image", pic(s.bottom_image));
                    put(o, "image1", pic(s.image1));
                    put(o, "image2", pic(s.image2));
                    o.addProperty("lat", s.lat);
                    o.addProperty("lng", s.lng);
                    o.addProperty("checkin_yn", u != null && u.checkins.contains(s.spot_idx) ? "Y" : "N");
                    list.add(o);
                }
                return ok(list);
            }
            case "spot/checkin": {
                User u = user(userId);
                Course c = course(p.get("course_idx"));
                int spotIdx = num(p.get("spot_idx"), -1);
                if (c.spots.stream().noneMatch(s -> s.spot_idx == spotIdx)) throw new Fail("521", "코스에 없는 장소입니다.");
                if (u.checkins.remove(spotIdx)) return reply("323", "체크인이 취소되었습니다.");
                u.checkins.add(spotIdx);
                u.traces.computeIfAbsent(c.course_idx, k -> nextTrace++);
                if ("Y".equals(masterYn(c, u))) return reply("322", "코스의 모든 장소에 체크인했습니다!");
                return reply("321", "체크인 되었습니다.");
            }
            case "review/list": {
                Course c = course(p.get("course_idx"));
                List<Review> rows = reviewsOf(c.course_idx);
                JsonObject o = paged(rows, page(p), r -> {
                    User w = users.get(r.email);
                    JsonObject row = new JsonObject();
                    row.addProperty("review_idx", r.idx);
                    row.addProperty("nickname", w.nickname);
                    row.addProperty("profile", w.picUrl);
                    row.addProperty("insdate", date(r.date));
                    row.addProperty("content", r.content);
                    row.addProperty("title", nz(c.title));
                    return row;
                });
                o.addProperty("review_cnt", rows.size());
                return o;
            }
            case "review/write": {
                User u = user(userId);
                Course c = course(p.get("course_idx"));
                int grade = num(p.get("grade"), -1);
                if (grade < 0 || grade > 10) throw new Fail("402", "평점은 0에서 10 사이여야 합니다.");
                String content = p.getOrDefault("content", "");
                if (content.trim().isEmpty()) throw new Fail("403", "리뷰 내용을 입력해 주세요.");
                reviews.add(new Review(nextReview++, c.course_idx, u.email, grade, content));
                return reply("401", "리뷰가 등록되었습니다.");
            }
            case "review/delete": {
                User u = user(userId);
                int idx = num(p.get("review_idx"), -1);
                if (!reviews.removeIf(r -> r.idx == idx && r.email.equals(u.email))) throw new Fail("412", "삭제할 수 없는 리뷰입니다.");
                return reply("411", "리뷰가 삭제되었습니다.");
            }
            case "review/my": {
                User u = user(userId);
                List<Review> mine = new ArrayList<>();
                for (Review r : reviews) if (r.email.equals(u.email)) mine.add(r);
                mine.sort(Comparator.comparingInt((Review r) -> r.idx).reversed());
                return paged(mine, page(p), r -> {
                    Course c = courses.get(r.course);
                    JsonObject row = new JsonObject();
                    row.addProperty("review_idx", r.idx);
                    row.addProperty("title", nz(c.title));
                    row.addProperty("insdate", date(r.date));
                    row.addProperty("content", r.content);
                    row.addProperty("course_idx", c.course_idx);
                    row.addProperty("picture", nz(pic(c.image)));
                    row.addProperty("review_cnt", reviewsOf(c.course_idx).size());
                    return row;
                });
            }
            case "note": {
                User u = user(userId);
                JsonObject o = wishPage(u, 1);
                o.addProperty("nickname", u.nickname);
                o.addProperty("profile", u.picUrl);
                o.addProperty("wish_cnt", u.wishes.size());
                o.addProperty("trace_cnt", u.traces.size());
                o.addProperty("review_cnt", (int) reviews.stream().filter(r -> r.email.equals(u.email)).count());
                return o;
            }
            case "tour/list": return tourList(p);
            case "tour/common": {
                Place pl = place(p);
                if (pl == null) return tour(null, 0, 1);
                JsonObject o = placeHead(pl);
                put(o, "firstimage", pic(pl.firstimage));
                put(o, "addr1", pl.addr1);
                for (Map.Entry<String, JsonElement> e : pl.common.entrySet()) o.add(e.getKey(), e.getValue());
                return tour(o, 1, 1);
            }
            case "tour/intro": {
                Place pl = place(p);
                if (pl == null) return tour(null, 0, 1);
                JsonObject o = placeHead(pl);
                for (Map.Entry<String, JsonElement> e : pl.intro.entrySet()) o.add(e.getKey(), e.getValue());
                return tour(o, 1, 1);
            }
            case "tour/info": {
                Place pl = place(p);
                if (pl == null) return tour(null, 0, 1);
                if (pl.contenttypeid == 32) {
                    JsonArray rooms = new JsonArray();
                    for (JsonElement el : pl.rooms) {
                        JsonObject room = placeHead(pl);
                        for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                            boolean img = e.getKey().matches("roomimg\\d");
                            room.addProperty(e.getKey(), img ? pic(e.getValue().getAsString()) : e.getValue().getAsString());
                        }
                        rooms.add(room);
                    }
                    return tour(rooms, rooms.size(), 1);
                }
                if (pl.info == null) return tour(null, 0, 1);
                JsonObject o = placeHead(pl);
                for (Map.Entry<String, JsonElement> e : pl.info.entrySet()) o.add(e.getKey(), e.getValue());
                if (!o.has("serialnum")) o.addProperty("serialnum", 0);
                if (!o.has("fldgubun")) o.addProperty("fldgubun", 1);
                return tour(o, 1, 1);
            }
            case "tour/image": {
                Place pl = place(p);
                JsonArray list = new JsonArray();
                if (pl != null) for (String name : pl.images) {
                    JsonObject o = new JsonObject();
                    o.addProperty("contentid", pl.contentid);
                    o.addProperty("originimgurl", pic(name));
                    o.addProperty("smallimageurl", pic(name));
                    list.add(o);
                }
                return tour(list, list.size(), 1);
            }
            default:
                throw new Fail("404", "알 수 없는 요청입니다.");
        }
    }

    // ---- courses ----

    private JsonObject courseList(Map<String, String> p, User u) {
        int area = num(p.get("area_idx"), -1);
        Set<Integer> gugun = numSet(p.get("gugun_select"));
        Set<Integer> themes = numSet(p.get("theme_idx"));
        String cost = p.getOrDefault("cost_time_idx", "").trim();
        List<Course> rows = new ArrayList<>();
        for (Course c : courses.values()) {
            if (c.sido_idx != area) continue;
            if (!gugun.isEmpty() && !gugun.contains(c.gugun_idx)) continue;
            if (!themes.isEmpty() && !themes.contains(c.theme_idx)) continue;
            if (!cost.isEmpty() && !cost.equals(String.valueOf(c.cost_time_idx))) continue;
            rows.add(c);
        }
        switch (p.getOrDefault("sort_type", "1")) {
            case "2": rows.sort(Comparator.comparingInt((Course c) -> c.course_idx).reversed()); break;
            case "3": rows.sort(Comparator.comparingInt((Course c) -> c.reqtime).thenComparingInt(c -> c.course_idx)); break;
            default:
                rows.sort(Comparator.comparingInt((Course c) -> -reviewsOf(c.course_idx).size())
                        .thenComparingInt(c -> -wishCount(c.course_idx)).thenComparingInt(c -> c.course_idx));
        }
        return paged(rows, page(p), c -> courseRow(c, u));
    }

    private JsonObject wishPage(User u, int page) {
        List<Map.Entry<Integer, Integer>> rows = new ArrayList<>(u.wishes.entrySet());
        rows.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed());
        return paged(rows, page, e -> courseRow(courses.get(e.getKey()), u));
    }

    private JsonObject courseRow(Course c, User u) {
        List<Review> rs = reviewsOf(c.course_idx);
        JsonObject o = new JsonObject();
        o.addProperty("course_idx", c.course_idx);
        o.addProperty("title", nz(c.title));
        o.addProperty("image", nz(pic(c.image)));
        o.addProperty("picture", nz(pic(c.image)));
        o.addProperty("gugun", gugunName(c.gugun_idx));
        StringBuilder spots = new StringBuilder();
        for (Spot s : c.spots) spots.append(spots.length() == 0 ? "" : " - ").append(s.title);
        o.addProperty("spot", spots.toString());
        o.addProperty("distance", nz(c.distance));
        o.addProperty("reqtime", c.reqtime);
        o.addProperty("review_cnt", rs.size());
        o.addProperty("grade", rs.isEmpty() ? 0 : (int) Math.round(rs.stream().mapToInt(r -> r.grade).average().orElse(0)));
        o.addProperty("master_yn", masterYn(c, u));
        return o;
    }

    /** "Y" all spots checked in, "N" some, "" none or anonymous. */
    private static String masterYn(Course c, User u) {
        if (u == null) return "";
        long n = c.spots.stream().filter(s -> u.checkins.contains(s.spot_idx)).count();
        return n == 0 ? "" : n == c.spots.size() ? "Y" : "N";
    }

    private static String nowDistance(String lat, String lng, Course c) {
        try {
            double la = Double.parseDouble(lat.trim()), ln = Double.parseDouble(lng.trim());
            if ((la == 0 && ln == 0) || c.spots.isEmpty()) return "";
            Spot first = c.spots.get(0);
            return String.format(Locale.US, "%.1f", metres(la, ln, first.lat, first.lng) / 1000);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private String gugunName(int idx) {
        for (Sido s : seed.sido) for (Gugun g : s.gugun) if (g.gugun_idx == idx) return g.gugun;
        return "";
    }

    private List<Review> reviewsOf(int course) {
        List<Review> out = new ArrayList<>();
        for (Review r : reviews) if (r.course == course) out.add(r);
        out.sort(Comparator.comparingInt((Review r) -> r.idx).reversed());
        return out;
    }

    private int wishCount(int course) {
        int n = 0;
        for (User u : users.values()) if (u.wishes.containsKey(course)) n++;
        return n;
    }

    private Course course(String idx) {
        Course c = courses.get(num(idx, -1));
        if (c == null) throw new Fail("520", "존재하지 않는 코스입니다.");
        return c;
    }

    /** The header user: none → 590, one that names no user → 500 (the app logs out). */
    private User user(String userId) {
        if (userId.isEmpty()) throw new Fail("590", "로그인이 필요합니다.");
        User u = users.get(userId);
        if (u == null) throw new Fail("500", "회원 정보를 찾을 수 없습니다.");
        return u;
    }

    private void dropPicture(User u) {
        if (!u.picUrl.isEmpty()) uploads.remove(u.picUrl.substring(u.picUrl.indexOf("/pic/") + 5));
        u.picUrl = "";
    }

    // ---- tourism ----

    private JsonObject tourList(Map<String, String> p) {
        String type = p.getOrDefault("contentTypeId", "").trim();
        double lat = dbl(p.get("mapY"), 0), lng = dbl(p.get("mapX"), 0), radius = dbl(p.get("radius"), 5000);
        List<Place> near = new ArrayList<>();
        Map<Place, Integer> dist = new HashMap<>();
        for (Place pl : places.values()) {
            if (!type.isEmpty() && !type.equals(String.valueOf(pl.contenttypeid))) continue;
            double d = metres(lat, lng, pl.mapy, pl.mapx);
            if (d > radius) continue;
            near.add(pl);
            dist.put(pl, (int) Math.round(d));
        }
        near.sort(Comparator.comparingInt(dist::get));
        int page = Math.max(1, num(p.get("pageNo"), 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(near.size(), page * PAGE); i++) {
            Place pl = near.get(i);
            JsonObject o = placeHead(pl);
            o.addProperty("title", nz(pl.title));
            put(o, "addr1", pl.addr1);
            put(o, "firstimage", pic(pl.firstimage));
            put(o, "firstimage2", pic(pl.firstimage2));
            o.addProperty("mapx", pl.mapx);
            o.addProperty("mapy", pl.mapy);
            items.add(o);
        }
        return tour(items, near.size(), page);
    }

    private Place place(Map<String, String> p) { return places.get(num(p.get("contentId"), -1)); }

    private static JsonObject placeHead(Place pl) {
        JsonObject o = new JsonObject();
        o.addProperty("contentid", pl.contentid);
        o.addProperty("contenttypeid", pl.contenttypeid);
        return o;
    }

    /** The tourism API layout; item null → items "" as the real API sends for no result. */
    private static JsonObject tour(JsonElement item, int total, int page) {
        JsonObject header = new JsonObject();
        header.addProperty("resultCode", "0000");
        header.addProperty("resultMsg", "OK");
        JsonObject body = new JsonObject();
        if (item == null) body.addProperty("items", "");
        else {
            JsonObject items = new JsonObject();
            items.add("item", item);
            body.add("items", items);
        }
        body.addProperty("numOfRows", PAGE);
        body.addProperty("pageNo", page);
        body.addProperty("totalCount", total);
        JsonObject response = new JsonObject();
        response.add("header", header);
        response.add("body", body);
        JsonObject o = reply("200", "조회되었습니다.");
        o.add("response", response);
        return o;
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ---- small helpers ----

    private String base() { return "http://127.0.0.1:" + port(); }

    /** Absolute URL of a seed picture name, or null (then omitted) when there is none. */
    private String pic(String name) { return name == null || name.isEmpty() ? null : base() + "/pic/" + name + ".png"; }

    private static String nz(String s) { return s == null ? "" : s; }

    private static void put(JsonObject o, String key, String value) { if (value != null) o.addProperty(key, value); }

    private static JsonObject reply(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject ok(JsonArray list) {
        JsonObject o = reply("200", "조회되었습니다.");
        o.add("list", list);
        return o;
    }

    private static <T> JsonObject paged(List<T> rows, int page, Function<T, JsonObject> row) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) list.add(row.apply(rows.get(i)));
        JsonObject o = ok(list);
        o.addProperty("total_page", (rows.size() + PAGE - 1) / PAGE);
        return o;
    }

    private static int page(Map<String, String> p) { return Math.max(1, num(p.get("page"), 1)); }

    private static int num(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    private static double dbl(String s, double dflt) {
        try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    private static Set<Integer> numSet(String s) {
        Set<Integer> out = new HashSet<>();
        if (s != null) for (String part : s.split(",")) if (!part.trim().isEmpty()) out.add(num(part, -1));
        return out;
    }

    private static final ThreadLocal<SimpleDateFormat> DATE = ThreadLocal.withInitial(() -> {
        SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        return f;
    });

    private static String date(Date d) { return DATE.get().format(d); }
}
