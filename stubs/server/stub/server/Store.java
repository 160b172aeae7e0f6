// Stand-in for the app's backend data: the seed file (stubs/server/seed.json) loaded into memory and changed by what
// the app sends (logins, likes, statuses, names, profiles, feedback, business forms, uploads, sign-ups). Nothing is
// written back to the seed; a fresh server starts from the seed again.
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;

public class Store {

    static final ObjectMapper MAPPER = new ObjectMapper();

    /** The whole data set as a Jackson tree. Callers synchronize on the Store while they read or change it. */
    public final ObjectNode seed;
    /** Where uploads (sendFiles) and new profile pictures are kept. */
    public final File filesDir;

    public Store(File seedFile, File filesDir) throws IOException {
        this.seed = (ObjectNode) MAPPER.readTree(seedFile);
        this.filesDir = filesDir;
        filesDir.mkdirs();
    }

    /** One of the seed's lists, e.g. "users", "items"; created empty when the seed has none. */
    public ArrayNode list(String name) {
        return seed.withArray(name);
    }

    /** The first record of a list whose key has the given value, or null. */
    public ObjectNode find(String list, String key, String value) {
        for (JsonNode n : list(list)) {
            if (n.path(key).asText().equals(value)) return (ObjectNode) n;
        }
        return null;
    }

    public ObjectNode findUserById(String userId) {
        return find("users", "user_id", userId);
    }

    /** E-mail addresses are compared ignoring case. */
    public ObjectNode findUserByEmail(String email) {
        if (email == null) return null;
        for (JsonNode n : list("users")) {
            if (n.path("email").asText().equalsIgnoreCase(email.trim())) return (ObjectNode) n;
        }
        return null;
    }

    public boolean checkPassword(ObjectNode user, String password) {
        return user != null && password != null && user.path("password").asText().equals(password);
    }

    /** The user's SIP number: user id + 523000 (the rule the app's CallingService uses). */
    public static String sipId(ObjectNode user) {
        return String.valueOf(Long.parseLong(user.path("user_id").asText()) + 523000);
    }

    /** One more than the largest numeric id in a list. */
    public String nextId(String list, String key) {
        long max = 0;
        for (JsonNode n : list(list)) {
            try {
                max = Math.max(max, Long.parseLong(n.path(key).asText()));
            } catch (NumberFormatException e) {
                // ids that are not numbers do not take part
            }
        }
        return String.valueOf(max + 1);
    }
}
