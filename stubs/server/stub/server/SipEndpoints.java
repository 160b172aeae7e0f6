// Stand-in for the SIP server: registration and call signalling under the context "/sip/" on the stub server.
// Every request is a form POST and every answer is HTTP 200 with JSON {"code":<SIP-style status>,"reason":..}:
//   register  account, password        -> 200 + "binding" (404 no such account, 403 wrong password). The account is a
//             SIP number, user_id + 523000, and the password the user's sip_password. A new registration replaces
//             the account's old one: its queued events go and its calls end (480 to the other side).
//   the others take account and binding (401 when the binding is not the account's current one):
//   poll      -> "events": [{"event":"incoming","call":id,"from":number} | {"event":"ringing","call":id}
//             | {"event":"connected","call":id} | {"event":"disconnected","call":id,"code":n,"reason":..}], then
//             forgets them. Handing an incoming call to the callee sends "ringing" to the caller.
//   call      to                  -> 200 + "call" (404 callee not registered, 486 callee already in a call); the
//                                    callee gets "incoming"
//   answer    call                -> the caller gets "connected" (481 when the callee has no such ringing call)
//   hangup    call                -> ends the call; the other side gets "disconnected": 200 once connected, 487 when
//                                    the caller gives up while it rings, 603 when the callee does
//   reject    call [code, reason] -> the callee turns a ringing call down (default 603 Decline)
package stub.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class SipEndpoints implements HttpHandler {

    static void register(com.sun.net.httpserver.HttpServer server, Store store) {
        server.createContext("/sip/", new SipEndpoints(store));
    }

    private static final class SipCall {
        final String id, from, to;
        boolean connected;

        SipCall(String id, String from, String to) {
            this.id = id;
            this.from = from;
            this.to = to;
        }
    }

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** All below is guarded by the store's lock. Account -> its current registration's binding. */
    private final Map<String, String> bindings = new HashMap<>();
    private final Map<String, List<ObjectNode>> queues = new HashMap<>();
    private final Map<String, SipCall> calls = new HashMap<>();
    private int lastCall;

    private SipEndpoints(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            StubServer.Form f = StubServer.readForm(ex);
            ObjectNode reply;
            synchronized (store) {
                reply = answer(ex.getRequestURI().getPath().substring("/sip/".length()), f);
            }
            StubServer.sendJson(ex, reply);
        } catch (Exception e) {
            e.printStackTrace(System.out);
            StubServer.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private ObjectNode answer(String path, StubServer.Form f) {
        String account = f.get("account");
        if (path.equals("register")) {
            return register(account, f.get("password"));
        }
        if (account == null || !bindings.containsKey(account) || !bindings.get(account).equals(f.get("binding"))) {
            return reply(401, "Unauthorized");
        }
        SipCall c = calls.get(String.valueOf(f.get("call")));
        switch (path) {
            case "poll": {
                ArrayNode events = Store.MAPPER.createArrayNode();
                List<ObjectNode> queue = queues.remove(account);
                for (ObjectNode e : queue == null ? new ArrayList<ObjectNode>() : queue) {
                    events.add(e);
                    SipCall ringing = calls.get(e.path("call").asText());
                    if (e.path("event").asText().equals("incoming") && ringing != null && !ringing.connected) {
                        queue(ringing.from, event("ringing", ringing.id));
                    }
                }
                ObjectNode r = reply(200, "OK");
                r.set("events", events);
                return r;
            }
            case "call": {
                String to = f.get("to");
                if (to == null || !bindings.containsKey(to)) return reply(404, "Not Found");
                if (inCall(to)) return reply(486, "Busy Here");
                SipCall call = new SipCall(String.valueOf(++lastCall), account, to);
                calls.put(call.id, call);
                queue(to, event("incoming", call.id).put("from", account));
                return reply(200, "OK").put("call", call.id);
            }
            case "answer": {
                if (c == null || !c.to.equals(account) || c.connected) return reply(481, "Call Does Not Exist");
                c.connected = true;
                queue(c.from, event("connected", c.id));
                return reply(200, "OK");
            }
            case "hangup":
            case "reject": {
                if (c == null || !(c.from.equals(account) || c.to.equals(account))) return reply(481, "Call Does Not Exist");
                if (path.equals("reject")) {
                    if (c.connected || !c.to.equals(account)) return reply(481, "Call Does Not Exist");
                    String code = f.get("code");
                    end(c, account, code == null ? 603 : Integer.parseInt(code), f.get("reason") == null ? "Decline" : f.get("reason"));
                } else if (c.connected) {
                    end(c, account, 200, "Normal call clearing");
                } else if (c.from.equals(account)) {
                    end(c, account, 487, "Request Terminated");
                } else {
                    end(c, account, 603, "Decline");
                }
                return reply(200, "OK");
            }
            default:
                return reply(404, "Not Found");
        }
    }

    /** Checks the SIP number and password against the users; a new registration replaces the old one. */
    private ObjectNode register(String account, String password) {
        ObjectNode user = null;
        try {
            user = store.findUserById(String.valueOf(Long.parseLong(account) - 523000));
        } catch (NumberFormatException e) {
            // not a SIP number of this server
        }
        if (user == null) return reply(404, "Not Found");
        if (!user.path("sip_password").asText().equals(password)) return reply(403, "Forbidden");
        queues.remove(account);
        for (Iterator<SipCall> it = calls.values().iterator(); it.hasNext(); ) {
            SipCall c = it.next();
            if (c.from.equals(account) || c.to.equals(account)) {
                it.remove();
                queue(c.from.equals(account) ? c.to : c.from, event("disconnected", c.id)
                        .put("code", 480).put("reason", "Temporarily Unavailable"));
            }
        }
        String binding = String.format("%016x", random.nextLong());
        bindings.put(account, binding);
        return reply(200, "OK").put("binding", binding);
    }

    private boolean inCall(String account) {
        for (SipCall c : calls.values()) {
            if (c.from.equals(account) || c.to.equals(account)) return true;
        }
        return false;
    }

    /** Ends the call and tells the side that did not end it. */
    private void end(SipCall c, String by, int code, String reason) {
        calls.remove(c.id);
        queue(c.from.equals(by) ? c.to : c.from, event("disconnected", c.id).put("code", code).put("reason", reason));
    }

    private void queue(String account, ObjectNode event) {
        queues.computeIfAbsent(account, k -> new ArrayList<>()).add(event);
    }

    private static ObjectNode event(String type, String callId) {
        return Store.MAPPER.createObjectNode().put("event", type).put("call", callId);
    }

    private static ObjectNode reply(int code, String reason) {
        return Store.MAPPER.createObjectNode().put("code", code).put("reason", reason);
    }
}
