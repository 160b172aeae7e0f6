// Stand-in for the app's backend server, which can't be had: a small working HTTP server on 127.0.0.1 (port from the
// system property stub.port, default 18080). The app's JVM sends every http://<name>.example/... request here through
// its proxy setting, so requests arrive in absolute form and are routed by path alone:
//   /api/<name>        the API calls (form or multipart bodies), answered from the Store (seed.json + what the app sent)
//   /source/<folder>/x plain placeholder PNGs from stubs/server/images (picked by folder), or a stored profile picture
//   /uploads/<name>    files stored by sendFiles (the chat attachment download)
// The chat and SIP stand-in parts register their own, more specific contexts (/agile/, /sip/).
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer implements HttpHandler {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("stub.port", "18080"));
        File seedFile = new File(System.getProperty("stub.seed", "stubs/server/seed.json")).getAbsoluteFile();
        Store store = new Store(seedFile, new File(System.getProperty("stub.files", "target/stub-files")));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new StubServer(store, new File(seedFile.getParentFile(), "images")));
        ChatEndpoints.register(server, store);
        SipEndpoints.register(server, store);
        server.start();
        System.out.println("Stub server listening on 127.0.0.1:" + port);
    }

    private final Store store;
    private final File imagesDir;
    /** Sign-up codes sent by sendOtp, by mobile number. */
    private final Map<String, String> otps = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    StubServer(Store store, File imagesDir) {
        this.store = store;
        this.imagesDir = imagesDir;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Form form = readForm(ex);
                ObjectNode reply;
                synchronized (store) {
                    reply = api(path.substring(5), form);
                }
                if (reply == null) {
                    send(ex, 404, "application/json", obj("status", "Failure", "message", "Unknown call").toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    sendJson(ex, reply);
                }
            } else if (path.startsWith("/source/")) {
                image(ex, path);
            } else if (path.startsWith("/uploads/")) {
                File f = new File(store.filesDir, new File(path).getName());
                if (f.isFile()) {
                    send(ex, 200, guessType(f.getName()), Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers one API call; null for a name it does not know. */
    private ObjectNode api(String name, Form f) throws IOException {
        if (name.startsWith("get_newspapers&country=")) {
            return newspapers(name.substring("get_newspapers&country=".length()));
        }
        switch (name) {
            case "userLogin": return login(f);
            case "userLogoutEmail": return logout(f);
            case "dashboardslides": {
                ArrayNode slides = Store.MAPPER.createArrayNode();
                for (JsonNode s : store.list("dashboard_slides")) slides.add(pick(s, "image"));
                ObjectNode r = obj("status", "success", "message", "", "code", "200");
                r.set("slides", slides);
                return r;
            }
            case "info_categories": {
                ArrayNode result = Store.MAPPER.createArrayNode();
                for (JsonNode c : store.list("categories")) {
                    result.add(pick(c, "categoryId", "categoryName", "categoryImage", "views",
                            "reference_link_title1", "reference_link1", "reference_link_title2", "reference_link2",
                            "reference_link_title3", "reference_link3", "reference_link_title4", "reference_link4",
                            "reference_link_title5", "reference_link5", "submodule"));
                }
                ArrayNode slide = Store.MAPPER.createArrayNode();
                for (JsonNode s : store.list("info_slides")) slide.add(pick(s, "image", "link", "item"));
                ObjectNode r = success(result);
                r.set("slide", slide);
                return r;
            }
            case "info_subcategory": {
                String catId = f.get("infoCategoryId");
                ArrayNode result = Store.MAPPER.createArrayNode();
                for (JsonNode s : store.list("subcategories")) {
                    if (s.path("catId").asText().equals(catId)) {
                        result.add(pick(s, "id", "infoSubCategoryName", "infoSubCategoryImage", "views"));
                    }
                }
                if (result.size() == 0) return obj("status", "failure", "message", "No records found", "code", "404");
                ArrayNode slide = Store.MAPPER.createArrayNode();
                for (JsonNode s : store.list("info_slides")) {
                    if (s.path("catId").asText().equals(catId)) slide.add(pick(s, "image", "link", "item"));
                }
                ObjectNode r = success(result);
                r.set("slide", slide);
                return r;
            }
            case "info_items": return items(f);
            case "add_infolike": {
                String userId = f.get("userId"), infoId = f.get("infoId");
                if (store.findUserById(userId) == null) return obj("status", "failure", "msg", "Unknown user");
                if (store.find("items", "infoId", infoId) == null) return obj("status", "failure", "msg", "Unknown item");
                ArrayNode likes = store.list("likes");
                int at = likeIndex(userId, infoId);
                if ("1".equals(f.get("like"))) {
                    if (at < 0) likes.add(obj("userId", userId, "infoId", infoId));
                    return obj("status", "success", "msg", "Added to favourites");
                }
                if (at >= 0) likes.remove(at);
                return obj("status", "success", "msg", "Removed from favourites");
            }
            case "get_flash": {
                ArrayNode result = Store.MAPPER.createArrayNode();
                for (JsonNode n : store.list("flash")) result.add(pick(n, "id", "cat_id", "flash_title", "flash_desc", "created_date"));
                return success(result);
            }
            case "get_newspapers": return newspapers(null);
            case "get_countries": {
                ArrayNode result = Store.MAPPER.createArrayNode();
                for (JsonNode n : store.list("countries")) result.add(pick(n, "country_Id", "countryName", "flag"));
                return success(result);
            }
            case "get_articles": {
                ArrayNode result = Store.MAPPER.createArrayNode();
                for (JsonNode n : store.list("articles")) {
                    result.add(pick(n, "id", "cat_id", "article_title", "article", "courtesy", "image", "published_date", "created_date"));
                }
                return success(result);
            }
            case "get_cities": {
                ArrayNode result = Store.MAPPER.createArrayNode();
                for (JsonNode n : store.list("cities")) {
                    if (n.path("countryId").asText().equals(f.get("countryId"))) result.add(pick(n, "cityId", "cityName"));
                }
                if (result.size() == 0) return obj("status", "failure", "message", "No cities found", "code", "404");
                return success(result);
            }
            case "user_details": {
                ObjectNode u = store.findUserById(f.get("userId"));
                if (u == null) return obj("status", "Failure", "message", "Unknown user", "code", "404");
                ArrayNode result = Store.MAPPER.createArrayNode();
                result.add(obj("Name", u.path("name").asText(), "userEmail", u.path("email").asText(),
                        "phoneNum", u.path("mobile").asText(), "ProfilePic", u.path("image").asText()));
                return success(result);
            }
            case "edit_user_details": return editProfile(f);
            case "setStatus": {
                ObjectNode u = store.findUserById(f.get("userId"));
                if (u == null || f.get("status") == null || f.get("status").trim().isEmpty()) return obj("status", "FAILURE", "message", "Status not updated");
                u.put("status", f.get("status"));
                return obj("status", "SUCCESS", "message", "Status updated");
            }
            case "setUsername": {
                ObjectNode u = store.findUserById(f.get("userId"));
                if (u == null || f.get("userName") == null || f.get("userName").isEmpty()) {
                    return obj("status", "FAILURE", "message", "Name not updated");
                }
                u.put("name", f.get("userName"));
                return obj("status", "SUCCESS", "message", "Name updated");
            }
            case "user_Feedback": {
                if (f.get("feedback") == null || f.get("feedback").trim().isEmpty()) {
                    return obj("status", "FAILURE", "message", "Empty feedback");
                }
                store.list("feedback").add(obj("userId", f.get("userId"), "feedback", f.get("feedback"), "date", now("yyyy-MM-dd HH:mm:ss")));
                return obj("status", "SUCCESS", "message", "Feedback received");
            }
            case "send_userresponse": {
                if (f.get("companyName") == null || f.get("companyName").isEmpty()) {
                    return obj("status", "FAILURE", "message", "Company name missing");
                }
                store.list("business_responses").add(obj("userId", f.get("userId"), "currentCity", f.get("currentCity"),
                        "companyName", f.get("companyName"), "contactPerson", f.get("contactPerson"), "phoneNo", f.get("phoneNo"),
                        "businessCategory", f.get("businessCategory"), "date", now("yyyy-MM-dd HH:mm:ss")));
                return obj("status", "SUCCESS", "message", "Response received");
            }
            case "searchcontacts": return searchContacts(f);
            case "sendFiles": return sendFiles(f);
            case "sendOtp": {
                String mobile = f.get("mobile");
                if (mobile == null || mobile.trim().isEmpty()) return obj("status", "Failure", "message", "Enter mobile number");
                String code = String.format("%04d", random.nextInt(10000));
                otps.put(mobile.trim(), code);
                System.out.println("SMS to " + mobile.trim() + ": your code is " + code);
                return obj("status", "Success", "message", "OTP sent to " + mobile.trim());
            }
            case "userRegister": return register(f);
            default: return null;
        }
    }

    private ObjectNode login(Form f) {
        ObjectNode u = store.findUserByEmail(f.get("userEmail"));
        if (!store.checkPassword(u, f.get("passWord"))) return obj("status", "Failure", "msg", "Invalid email or password");
        String device = f.get("deviceid") == null ? "" : f.get("deviceid");
        String current = u.path("deviceid").asText("");
        if (!current.isEmpty() && !current.equals(device)) return obj("status", "Failure", "msg", "Already logged in");
        u.put("deviceid", device);
        ObjectNode result = obj("userId", u.path("user_id").asText(), "email", u.path("email").asText(),
                "userName", u.path("name").asText(), "phoneNumber", u.path("mobile").asText(), "sipid", Store.sipId(u),
                "passWord", u.path("sip_password").asText(), "profile_pic", u.path("image").asText());
        ObjectNode r = obj("status", "Success", "msg", "Login successful");
        r.set("result", result);
        return r;
    }

    private ObjectNode logout(Form f) {
        ObjectNode u = store.findUserByEmail(f.get("userMail"));
        if (u == null) return obj("status", "Failure", "msg", "No account with this email");
        u.put("deviceid", "");
        return obj("status", "Success", "msg", "Logged out from all devices. Please login again");
    }

    /** All newspapers, or those of one country; "Failure" (with an empty result, which the app skips) when none. */
    private ObjectNode newspapers(String countryId) {
        ArrayNode result = Store.MAPPER.createArrayNode();
        for (JsonNode n : store.list("newspapers")) {
            if (countryId == null || n.path("country_id").asText().equals(countryId)) {
                result.add(pick(n, "id", "cat_id", "country_id", "newspaper_title", "image", "published_date", "created_date"));
            }
        }
        if (result.size() == 0) {
            ObjectNode r = obj("status", "Failure", "message", "No news paper found", "code", "404");
            r.set("result", result);
            return r;
        }
        return success(result);
    }

    /** A category's items, in the app's item record shape. */
    private ObjectNode items(Form f) {
        String catId = f.get("catId"), userId = f.get("userId"), infoId = f.get("infoId");
        ArrayNode result = Store.MAPPER.createArrayNode();
        for (JsonNode n : store.list("items")) {
            // One item by its id (a slide that names an item), else a category's items.
            boolean match = infoId != null && !infoId.isEmpty() ? n.path("infoId").asText().equals(infoId)
                    : n.path("catId").asText().equals(catId);
            if (!match) continue;
            ObjectNode item = pick(n, "infoId", "infoName", "infoLatitude", "infoLontitude", "infoRating", "infoLocation", "infoPhone");
            item.put("distance", distance(f.get("latitude"), f.get("longitude"), n));
            item.put("infoLikedOrNot", likeIndex(userId, n.path("infoId").asText()) >= 0 ? "1" : "0");
            item.setAll(pick(n, "infoImage", "location_name", "infoPreName", "owner", "website", "websiteTitle"));
            ArrayNode timings = item.putArray("infoService");
            for (JsonNode t : n.path("infoService")) timings.add(pick(t, "day", "time"));
            result.add(item);
        }
        if (result.size() == 0) return obj("status", "failure", "message", "No records found", "code", "404");
        return success(result);
    }

    /** Kilometres from the sent position to the item, one decimal; "" when no position is sent. */
    private static String distance(String lat, String lng, JsonNode item) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(lat)), lo1 = Math.toRadians(Double.parseDouble(lng));
            double la2 = Math.toRadians(item.path("infoLatitude").asDouble()), lo2 = Math.toRadians(item.path("infoLontitude").asDouble());
            double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            return String.format(java.util.Locale.US, "%.1f km", 2 * 6371 * Math.asin(Math.sqrt(a)));
        } catch (RuntimeException e) {
            return "";
        }
    }

    private int likeIndex(String userId, String infoId) {
        ArrayNode likes = store.list("likes");
        for (int i = 0; i < likes.size(); i++) {
            if (likes.get(i).path("userId").asText().equals(userId) && likes.get(i).path("infoId").asText().equals(infoId)) return i;
        }
        return -1;
    }

    /** "result" is the stored picture's name. */
    private ObjectNode editProfile(Form f) throws IOException {
        ObjectNode u = store.findUserById(f.get("userId"));
        if (u == null) return obj("status", "Failure", "message", "Unknown user");
        String pic = f.get("profilePic");
        if (pic != null && !pic.isEmpty()) {
            String name = u.path("user_id").asText() + "-" + now("yyyyMMddHHmmss") + ".jpg";
            File dir = new File(store.filesDir, "profilepic");
            dir.mkdirs();
            Files.write(new File(dir, name).toPath(), Base64.getMimeDecoder().decode(pic));
            u.put("image", name);
        }
        if (f.get("userName") != null && !f.get("userName").isEmpty()) u.put("name", f.get("userName"));
        if (f.get("Email") != null && !f.get("Email").isEmpty()) u.put("email", f.get("Email"));
        if (f.get("phoneNum") != null && !f.get("phoneNum").isEmpty()) u.put("mobile", f.get("phoneNum"));
        return obj("status", "Success", "message", "Profile updated", "result", u.path("image").asText());
    }

    private static final Pattern LIKE = Pattern.compile("LIKE '%((?:[^']|'')*)'");

    /** The users (other than the caller) whose mobile number ends with one of the numbers in the app's LIKE filter. */
    private ObjectNode searchContacts(Form f) {
        java.util.List<String> numbers = new java.util.ArrayList<>();
        Matcher m = LIKE.matcher(f.get("phonenumber") == null ? "" : f.get("phonenumber"));
        while (m.find()) numbers.add(m.group(1).replace("''", "'").replace("\\\\", "\\"));
        ArrayNode result = Store.MAPPER.createArrayNode();
        for (JsonNode n : store.list("users")) {
            ObjectNode u = (ObjectNode) n;
            if (u.path("user_id").asText().equals(f.get("userId"))) continue;
            for (String number : numbers) {
                if (!number.isEmpty() && u.path("mobile").asText().endsWith(number)) {
                    result.add(obj("id", u.path("user_id").asText(), "email", u.path("email").asText(),
                            "mobile_num", u.path("mobile").asText(), "username", u.path("name").asText(),
                            "profile_pic", u.path("image").asText(), "status", "1", "message", u.path("status").asText(),
                            "md5", md5(u.path("email").asText()), "sipid", Store.sipId(u)));
                    break;
                }
            }
        }
        return success(result);
    }

    /** Keeps the uploaded file under the files folder and answers with its new name. */
    private ObjectNode sendFiles(Form f) throws IOException {
        Part part = f.files.isEmpty() ? null : f.files.values().iterator().next();
        if (part == null) return obj("status", "0", "ImageCreated", "null");
        String type = part.contentType == null ? "" : part.contentType;
        String prefix = type.startsWith("image/") ? "IMG" : type.equals("application/pdf") ? "DOC"
                : type.startsWith("video/") ? "VID" : type.startsWith("audio/") ? "AUD" : "FILE";
        String ext = part.filename.contains(".") ? part.filename.substring(part.filename.lastIndexOf('.') + 1)
                : type.contains("/") ? type.substring(type.indexOf('/') + 1) : "bin";
        String name = prefix + "-" + now("yyyyMMddHHmmss") + "-" + (store.list("files").size() + 1) + "." + ext;
        Files.write(new File(store.filesDir, name).toPath(), part.data);
        store.list("files").add(obj("name", name, "type", type, "original", part.filename));
        return obj("status", "1", "ImageCreated", name);
    }

    private ObjectNode register(Form f) {
        String mobile = f.get("mobile") == null ? "" : f.get("mobile").trim();
        String code = otps.get(mobile);
        if (code == null || !code.equals(f.get("otp"))) return obj("status", "Failure", "message", "Invalid OTP");
        if (f.get("email") == null || f.get("password") == null || f.get("password").isEmpty()) {
            return obj("status", "Failure", "message", "Email and password are required");
        }
        if (store.findUserByEmail(f.get("email")) != null) return obj("status", "Failure", "message", "Email already registered");
        otps.remove(mobile);
        String id = store.nextId("users", "user_id");
        store.list("users").add(obj("user_id", id, "name", f.get("name") == null ? "" : f.get("name"),
                "email", f.get("email").trim(), "password", f.get("password"), "mobile", mobile, "status", "Available",
                "image", "", "sip_password", "sip-" + id + "-" + String.format("%04d", random.nextInt(10000)), "deviceid", ""));
        return obj("status", "Success", "message", "Registration successful", "userId", id);
    }

    /** A placeholder PNG picked by the folder the file is asked from, or a profile picture the app uploaded. */
    private void image(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        String file = new File(path).getName();
        String folder = parts.length >= 2 ? parts[parts.length - 2] : "";
        File uploaded = new File(new File(store.filesDir, "profilepic"), file);
        if (folder.equals("profilepic") && uploaded.isFile()) {
            send(ex, 200, "image/jpeg", Files.readAllBytes(uploaded.toPath()));
            return;
        }
        File png = new File(imagesDir, folder + ".png");
        if (!png.isFile()) png = new File(imagesDir, "default.png");
        send(ex, 200, "image/png", Files.readAllBytes(png.toPath()));
    }

    // ---- replies ----

    /** {"status":"Success","message":"","code":"200","result":[...]} */
    private static ObjectNode success(ArrayNode result) {
        ObjectNode r = obj("status", "Success", "message", "", "code", "200");
        r.set("result", result);
        return r;
    }

    /** An object of text values, keys in the given order. */
    static ObjectNode obj(String... keysAndValues) {
        ObjectNode o = Store.MAPPER.createObjectNode();
        for (int i = 0; i < keysAndValues.length; i += 2) o.put(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    /** The named keys of a record as text, in the given order ("" for a missing key). */
    static ObjectNode pick(JsonNode from, String... keys) {
        ObjectNode o = Store.MAPPER.createObjectNode();
        for (String k : keys) o.put(k, from.path(k).asText());
        return o;
    }

    static void sendJson(HttpExchange ex, JsonNode reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Store.MAPPER.writeValueAsBytes(reply));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String guessType(String name) {
        String t = java.net.URLConnection.guessContentTypeFromName(name);
        return t == null ? "application/octet-stream" : t;
    }

    // ---- request bodies ----

    static final class Part {
        String filename;
        String contentType;
        byte[] data;
    }

    /** The fields of a urlencoded or multipart body; file parts (those with a filename) are kept apart. */
    static final class Form {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();

        String get(String name) {
            return fields.get(name);
        }
    }

    static Form readForm(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Form form = new Form();
        if (type != null && type.startsWith("multipart/")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (b.find()) parseMultipart(body, b.group(1), form);
        } else if (body.length > 0) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                form.fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^Content-Type:\\s*(\\S+)");

    private static void parseMultipart(byte[] body, String boundary, Form form) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, headEnd, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher name = NAME.matcher(headers), filename = FILENAME.matcher(headers), type = PART_TYPE.matcher(headers);
            String key = name.find() ? name.group(1) : "";
            if (filename.find()) {
                Part p = new Part();
                p.filename = filename.group(1);
                p.contentType = type.find() ? type.group(1) : null;
                p.data = data;
                form.files.put(key, p);
            } else {
                form.fields.put(key, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
