package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.requireUser;
import static stubserver.StubServer.route;
import static stubserver.StubServer.section;

/**
 * Message endpoints of the stub server on section("messages"), each message kept in the app's Msg shape
 * {id, type, message, isRead, formUserId, formUserName, formUserHeadimg, toUserId, toUserName, toUserHeadimg,
 * postsId, createdAt, updatedAt}, plus deletedBy: the users who took a chat message off their list. Type "1" is a
 * chat message, "2" a friend request, "3" a reply to the receiver's post, "4" the receiver's post was blocked;
 * types 2-4 are the receiver's system messages. Ids grow, so a higher id is newer. Nothing is pushed from here: a
 * push reaches the app as the JPush stand-in's broadcast.
 */
public class Messages {

    static void routes() {
        route("/v1/msg/user", Messages::user);
        route("/v1/msg/system", request -> ok(messagesOf(requireUser(request), false)));
        route("/v1/msg/once", Messages::once);
        route("/v1/msg/send", Messages::send);
        route("/v1/msg/max", Messages::max);
        route("/v1/msg/delete", Messages::delete);
        route("/v1/msg/deluser", Messages::deleteUser);
        route("/v1/msg/delsys", Messages::deleteSystem);
        route("/v1/msg/friend", Messages::friends);
    }

    /** Stores a message from one user to another and answers it. */
    public static JsonObject add(JsonObject from, JsonObject to, String type, String text, String postsId) {
        JsonObject message = new JsonObject();
        message.addProperty("id", String.valueOf(Forum.nextId(section("messages"))));
        message.addProperty("type", type);
        message.addProperty("message", text);
        message.addProperty("isRead", "0");
        message.add("formUserId", from.get("id"));
        message.add("formUserName", from.get("name"));
        message.add("formUserHeadimg", from.get("headimg"));
        message.add("toUserId", to.get("id"));
        message.add("toUserName", to.get("name"));
        message.add("toUserHeadimg", to.get("headimg"));
        message.addProperty("postsId", postsId);
        message.addProperty("createdAt", Account.now());
        message.addProperty("updatedAt", Account.now());
        section("messages").add(message);
        return message;
    }

    /** What the backend's moderators do (no screen of the app does it): blocks a post and tells its author. */
    public static void blockPost(String postId) {
        JsonObject post = Forum.findPost(postId);
        post.addProperty("is_enable", "0");
        JsonObject moderator = new JsonObject();
        moderator.addProperty("id", "0");
        moderator.addProperty("name", "校友录");
        moderator.addProperty("headimg", "");
        add(moderator, Forum.author(post), "4", "你的帖子《" + post.get("title").getAsString() + "》因内容不当已被屏蔽", postId);
    }

    /** GET /v1/msg/user: one list per partner, newest first; GET /v1/msg/user/0/{userId}: [that conversation]. */
    static Object user(StubServer.Request request) {
        JsonObject user = requireUser(request);
        Map<String, List<JsonObject>> conversations = new LinkedHashMap<String, List<JsonObject>>();
        for (JsonObject message : messagesOf(user, true)) {
            conversations.computeIfAbsent(partner(message, user), partner -> new ArrayList<JsonObject>()).add(message);
        }
        if (request.rest.size() < 2) return ok(conversations.values());
        List<List<JsonObject>> one = new ArrayList<List<JsonObject>>();
        one.add(conversations.getOrDefault(request.rest.get(1), new ArrayList<JsonObject>()));
        return ok(one);
    }

    /** GET /v1/msg/once/{messageId}: one message the user sent or got. */
    static Object once(StubServer.Request request) {
        JsonObject user = requireUser(request);
        for (JsonObject message : messagesOf(user, true)) {
            if (message.get("id").getAsString().equals(request.rest.get(0))) return ok(message);
        }
        return ok(find(user, request.rest.get(0)));
    }

    /** POST /v1/msg/send/{toUserId} (message): a chat message; answers {messages: the stored message}. */
    static Object send(StubServer.Request request) {
        JsonObject user = requireUser(request);
        JsonObject other = request.rest.isEmpty() ? null : Account.findUser("id", request.rest.get(0));
        if (other == null) throw fail(1, "用户不存在");
        String text = request.param("message");
        if (text == null || text.trim().isEmpty()) throw fail(1, "消息不能为空");
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("messages", add(user, other, "1", text, ""));
        return ok(data);
    }

    /** POST /v1/msg/max/{userId}/{msgId}: that user's messages up to msgId are read; POST /v1/msg/max/0 (msg_id[]): that system message. */
    static Object max(StubServer.Request request) {
        JsonObject user = requireUser(request);
        if (request.rest.size() < 2) {
            find(user, request.param("msg_id[]")).addProperty("isRead", "1");
            return ok(null);
        }
        for (JsonObject message : messagesOf(user, true)) {
            if (message.get("formUserId").getAsString().equals(request.rest.get(0))
                    && Forum.id(message) <= Integer.parseInt(request.rest.get(1))) message.addProperty("isRead", "1");
        }
        return ok(null);
    }

    /** POST /v1/msg/delete (id[]): deletes one of the user's system messages. */
    static Object delete(StubServer.Request request) {
        section("messages").remove(find(requireUser(request), request.param("id[]")));
        return ok(null);
    }

    /** GET /v1/msg/deluser/{userId}: takes the conversation with that user off the user's list. */
    static Object deleteUser(StubServer.Request request) {
        JsonObject user = requireUser(request);
        boolean found = false;
        for (JsonObject message : messagesOf(user, true)) {
            if (!partner(message, user).equals(request.rest.get(0))) continue;
            if (!message.has("deletedBy")) message.add("deletedBy", new JsonArray());
            message.getAsJsonArray("deletedBy").add(user.get("id"));
            found = true;
        }
        if (!found) throw fail(1, "数据不存在!");
        return ok(null);
    }

    /** GET /v1/msg/delsys: deletes all the user's system messages. */
    static Object deleteSystem(StubServer.Request request) {
        List<JsonObject> system = messagesOf(requireUser(request), false);
        if (system.isEmpty()) throw fail(1, "数据不存在!");
        for (JsonObject message : system) section("messages").remove(message);
        return ok(null);
    }

    /** POST /v1/msg/friend/{page}/{size} [keyword]: the user's friends (whose name holds the keyword) as list rows. */
    static Object friends(StubServer.Request request) {
        JsonObject user = requireUser(request);
        String keyword = request.param("keyword");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement id : user.getAsJsonArray("friends")) {
            JsonObject friend = Account.findUser("id", id.getAsString());
            if (keyword != null && !friend.get("name").getAsString().contains(keyword)) continue;
            JsonObject row = Account.publicUser(friend);
            JsonObject experience = Schoolmates.sharedExperience(user, friend, null);
            row.add("school_experience", experience != null ? experience : friend.getAsJsonArray("school_experience").get(0));
            row.addProperty("is_friends", "1");
            found.add(row);
        }
        return ok(Forum.page(found, request.rest.get(0)));
    }

    /** The user's chat messages (those not taken off the list), or else the system messages, newest first. */
    static List<JsonObject> messagesOf(JsonObject user, boolean chat) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement element : section("messages")) {
            JsonObject message = element.getAsJsonObject();
            if (chat != "1".equals(message.get("type").getAsString())) continue;
            boolean mine = message.get("toUserId").equals(user.get("id")) || chat && message.get("formUserId").equals(user.get("id"));
            if (mine && !(message.has("deletedBy") && message.getAsJsonArray("deletedBy").contains(user.get("id")))) found.add(message);
        }
        found.sort(Comparator.comparingInt(Forum::id).reversed());
        return found;
    }

    /** The other user of a chat message. */
    private static String partner(JsonObject message, JsonObject user) {
        String from = message.get("formUserId").getAsString();
        return from.equals(user.get("id").getAsString()) ? message.get("toUserId").getAsString() : from;
    }

    /** The user's system message of that id. */
    private static JsonObject find(JsonObject user, String id) {
        for (JsonObject message : messagesOf(user, false)) {
            if (message.get("id").getAsString().equals(id)) return message;
        }
        throw fail(1, "数据不存在!");
    }
}
