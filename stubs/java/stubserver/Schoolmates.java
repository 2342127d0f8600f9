package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.requireUser;
import static stubserver.StubServer.route;
import static stubserver.StubServer.section;

/**
 * Schoolmate endpoints of the stub server: the school count, the list of schoolmates (filtered, paged, searched),
 * a schoolmate's profile and the friend request. Schoolmates share a school_id with the logged-in user.
 */
class Schoolmates {

    static void routes() {
        route("/v1/user/schoolcount", Schoolmates::schoolCount);
        route("/v1/user/list", Schoolmates::list);
        route("/v1/user/info", Schoolmates::info);
        route("/v1/msg/join", Schoolmates::join);
    }

    /** GET /v1/user/schoolcount: how many others share a school with the user. */
    static Object schoolCount(StubServer.Request request) {
        JsonObject user = requireUser(request);
        int count = 0;
        for (JsonElement other : section("users")) {
            if (sharedExperience(user, other.getAsJsonObject(), null) != null) count++;
        }
        return ok(String.valueOf(count));
    }

    /**
     * POST /v1/user/list/{page}/{size} (is_same_school=1 [, department, start_year, class, city, industry, company]):
     * one page of the matching schoolmates, newest first. POST /v1/user/list (keyword): all schoolmates whose name,
     * department, company, position, industry or city holds the keyword.
     */
    static Object list(StubServer.Request request) {
        JsonObject user = requireUser(request);
        String keyword = request.param("keyword");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement element : section("users")) {
            JsonObject other = element.getAsJsonObject();
            JsonObject experience = sharedExperience(user, other, request);
            if (experience == null) continue;
            if (keyword != null && !(has(other, "name", keyword) || has(experience, "department", keyword)
                    || has(other, "company", keyword) || has(other, "position", keyword)
                    || has(other, "industry", keyword) || has(other, "city", keyword))) continue;
            if (!has(other, "city", request.param("city")) || !has(other, "company", request.param("company"))
                    || !is(other, "industrys_id", request.param("industry"))) continue;
            JsonObject row = new JsonObject();
            for (String field : new String[]{"id", "name", "headimg", "city", "status", "company", "position", "updated_at"}) {
                row.add(field, other.get(field));
            }
            row.addProperty("is_friends", isFriend(user, other) ? "1" : "0");
            row.add("school_experience", experience);
            found.add(row);
        }
        found.sort((a, b) -> {
            int byTime = b.get("updated_at").getAsString().compareTo(a.get("updated_at").getAsString());
            return byTime != 0 ? byTime : Integer.parseInt(b.get("id").getAsString()) - Integer.parseInt(a.get("id").getAsString());
        });
        if (request.rest.size() < 2) return ok(found);
        int size = Integer.parseInt(request.rest.get(1));
        int from = (Integer.parseInt(request.rest.get(0)) - 1) * size;
        return ok(found.subList(Math.min(Math.max(from, 0), found.size()), Math.min(Math.max(from, 0) + size, found.size())));
    }

    /** GET /v1/user/info/{userId}: the profile; is_friends is "1" for a friend, "" otherwise. */
    static Object info(StubServer.Request request) {
        JsonObject user = requireUser(request);
        JsonObject other = request.rest.isEmpty() ? null : Account.findUser("id", request.rest.get(0));
        if (other == null) throw fail(1, "用户不存在");
        JsonObject profile = Account.publicUser(other);
        profile.addProperty("is_friends", isFriend(user, other) ? "1" : "");
        profile.addProperty("share_url", "http://alumni-app.example/user/" + other.get("id").getAsString());
        return ok(profile);
    }

    /**
     * POST /v1/msg/join/{userId} (message): stores a friend request (a type "2" message) for that user.
     * GET /v1/msg/join/{fromUserId}/{1|0}: accepts (the two become friends) or refuses that user's request; the
     * sender is told with a message ("0" as postsId: the chat shows a refusal as a hint).
     */
    static Object join(StubServer.Request request) {
        JsonObject user = requireUser(request);
        JsonObject other = request.rest.isEmpty() ? null : Account.findUser("id", request.rest.get(0));
        if (other == null) throw fail(1, "用户不存在");
        if ("POST".equals(request.method)) {
            Messages.add(user, other, "2", request.param("message"), "");
            return ok(null);
        }
        boolean accept = "1".equals(request.rest.get(1));
        if (accept && !isFriend(user, other)) {
            user.getAsJsonArray("friends").add(other.get("id"));
            other.getAsJsonArray("friends").add(user.get("id"));
        }
        Messages.add(user, other, "1", accept ? "我通过了你的好友验证请求，现在我们可以开始聊天了" : "对方拒绝了你的好友验证请求", "0");
        return ok(null);
    }

    /**
     * The other user's school experience at a school of the user that matches the request's department, start_year
     * and class (when given); null for the user themself or when there is none.
     */
    static JsonObject sharedExperience(JsonObject user, JsonObject other, StubServer.Request request) {
        if (user.get("id").equals(other.get("id"))) return null;
        Set<String> schools = new HashSet<String>();
        for (JsonElement experience : user.getAsJsonArray("school_experience")) {
            schools.add(experience.getAsJsonObject().get("school_id").getAsString());
        }
        for (JsonElement element : other.getAsJsonArray("school_experience")) {
            JsonObject experience = element.getAsJsonObject();
            if (schools.contains(experience.get("school_id").getAsString()) && (request == null
                    || is(experience, "department", request.param("department")) && is(experience, "start_year", request.param("start_year"))
                    && has(experience, "class", request.param("class")))) {
                return experience;
            }
        }
        return null;
    }

    static boolean isFriend(JsonObject user, JsonObject other) {
        return user.has("friends") && user.getAsJsonArray("friends").contains(other.get("id"));
    }

    /** Whether the field equals the wanted value; an empty or missing value matches all. */
    private static boolean is(JsonObject object, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || object.has(field) && wanted.equals(object.get(field).getAsString());
    }

    /** Whether the field holds the wanted text; an empty or missing value matches all. */
    private static boolean has(JsonObject object, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || object.has(field) && object.get(field).getAsString().contains(wanted);
    }
}
