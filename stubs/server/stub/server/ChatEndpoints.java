// Stand-in for the chat SDK's server: the chat part of the stub server, under /agile/. Chat accounts are the Store's
// users, named "<mobile>_<user_id>", with the app password. Every call is a POST with a JSON body and a JSON reply:
//   login     {user, password, token}        -> {status:"ok", session, user:{email,name}, friends:[{email,name}...]}
//                                               401 {status:"error", message} on a wrong name or password
//   send      {session, message:{id, to, mediatype, subject, body, downloadUrl, thumb, filename, filepath}}
//                                            -> {status:"ok", id, sentDatetime}; 404 when "to" is no account
//   receipts  {session, type:"delivered"|"read", id, to}   -> {status:"ok"}
//   typing    {session, to, typing:true|false}             -> {status:"ok"}
//   poll      {session}                      -> {status:"ok", events:[...]}: the account's pending events, then cleared
// Events waiting for an account: {type:"message", message:{...the sent fields, from, fromName, sentDatetime}},
// {type:"delivered"|"read", id, from, time} and {type:"typing", from, typing}. An unknown session gets 401.
// Datetimes are "yyyy-MM-dd HH:mm:ss" in UTC. Nothing is kept once polled; sessions last as long as the server.
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class ChatEndpoints implements HttpHandler {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static void register(HttpServer server, Store store) {
        server.createContext("/agile/", new ChatEndpoints(store));
    }

    private final Store store;
    /** Session key -> chat account. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Chat account -> events waiting for its next poll. */
    private final Map<String, ArrayNode> pending = new HashMap<>();

    ChatEndpoints(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String call = ex.getRequestURI().getPath().substring("/agile/".length());
        if (!call.equals("poll")) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        int code;
        ObjectNode reply;
        try {
            JsonNode req = MAPPER.readTree(ex.getRequestBody());
            if (req == null) req = MAPPER.createObjectNode();
            synchronized (store) {
                if (call.equals("login")) {
                    reply = login(req);
                } else {
                    String account = sessions.get(req.path("session").asText());
                    if (account == null) {
                        reply = error("Not logged in");
                    } else {
                        reply = call(call, account, req);
                    }
                }
            }
            code = reply.path("code").asInt(200);
            reply.remove("code");
        } catch (IOException e) {
            code = 400;
            reply = error("Bad request: " + e.getMessage());
            reply.remove("code");
        }
        byte[] body = MAPPER.writeValueAsBytes(reply);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private ObjectNode login(JsonNode req) {
        String name = req.path("user").asText();
        ObjectNode user = account(name);
        if (user == null || !store.checkPassword(user, req.path("password").asText(null))) {
            return error("Wrong chat user or password");
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, name);
        ObjectNode reply = ok();
        reply.put("session", session);
        reply.putObject("user").put("email", name).put("name", user.path("name").asText());
        ArrayNode friends = reply.putArray("friends");
        for (JsonNode u : store.list("users")) {
            String other = accountName(u);
            if (!other.equals(name)) friends.addObject().put("email", other).put("name", u.path("name").asText());
        }
        return reply;
    }

    private ObjectNode call(String call, String account, JsonNode req) {
        switch (call) {
            case "send": {
                JsonNode m = req.path("message");
                String to = m.path("to").asText();
                if (account(to) == null) return error(404, "Unknown recipient " + to);
                ObjectNode msg = MAPPER.createObjectNode();
                for (Iterator<Map.Entry<String, JsonNode>> it = m.fields(); it.hasNext(); ) {
                    Map.Entry<String, JsonNode> f = it.next();
                    if (!f.getValue().isNull()) msg.set(f.getKey(), f.getValue());
                }
                if (!msg.hasNonNull("id")) msg.put("id", UUID.randomUUID().toString());
                msg.put("from", account);
                msg.put("fromName", account(account).path("name").asText());
                msg.put("sentDatetime", now());
                queue(to).addObject().put("type", "message").set("message", msg);
                return ok().put("id", msg.path("id").asText()).put("sentDatetime", msg.path("sentDatetime").asText());
            }
            case "receipts": {
                String type = req.path("type").asText();
                if (!type.equals("delivered") && !type.equals("read")) return error(400, "type must be delivered or read");
                queue(req.path("to").asText()).addObject().put("type", type).put("id", req.path("id").asText())
                        .put("from", account).put("time", now());
                return ok();
            }
            case "typing":
                queue(req.path("to").asText()).addObject().put("type", "typing").put("from", account)
                        .put("typing", req.path("typing").asBoolean());
                return ok();
            case "poll": {
                ObjectNode reply = ok();
                reply.set("events", queue(account));
                pending.remove(account);
                return reply;
            }
            default:
                return error(404, "Unknown call " + call);
        }
    }

    /** The user whose chat account name is "<mobile>_<user_id>", or null. */
    private ObjectNode account(String name) {
        for (JsonNode u : store.list("users")) {
            if (accountName(u).equals(name)) return (ObjectNode) u;
        }
        return null;
    }

    private static String accountName(JsonNode user) {
        return user.path("mobile").asText() + "_" + user.path("user_id").asText();
    }

    private ArrayNode queue(String account) {
        ArrayNode q = pending.get(account);
        if (q == null) {
            q = MAPPER.createArrayNode();
            pending.put(account, q);
        }
        return q;
    }

    private static ObjectNode ok() {
        return MAPPER.createObjectNode().put("status", "ok");
    }

    private static ObjectNode error(String message) {
        return error(401, message);
    }

    private static ObjectNode error(int code, String message) {
        return MAPPER.createObjectNode().put("code", code).put("status", "error").put("message", message);
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
