package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.requireUser;
import static stubserver.StubServer.route;
import static stubserver.StubServer.section;

/**
 * "Me" endpoints of the stub server: the user's counts, profile and work changes, added school experiences, and the
 * paged lists of the user's posts, the posts the user replied to, the friends' posts and the favourites.
 */
class Me {

    static void routes() {
        route("/v1/user/count", Me::count);
        route("/v1/user/update", Me::update);
        route("/v1/user/educations", Me::educations);
        route("/v1/bbs/myposts", request -> page(request, Me::myPosts));
        route("/v1/bbs/myreplyposts", request -> page(request, Me::repliedPosts));
        route("/v1/bbs/myfriendposts", request -> page(request, Me::friendPosts));
        route("/v1/bbs/myfavorite", request -> page(request, Me::favorites));
    }

    /** GET /v1/user/count: {friend, friendposts, posts, reply, favorite}. */
    static Object count(StubServer.Request request) {
        JsonObject user = requireUser(request);
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("friend", String.valueOf(user.getAsJsonArray("friends").size()));
        data.put("friendposts", String.valueOf(friendPosts(user).size()));
        data.put("posts", String.valueOf(myPosts(user).size()));
        data.put("reply", String.valueOf(repliedPosts(user).size()));
        data.put("favorite", String.valueOf(favorites(user).size()));
        return ok(data);
    }

    /**
     * POST /v1/user/update (headimg, city or status; with status Employment also company, industrys_id [, position]):
     * changes the user's profile.
     */
    static Object update(StubServer.Request request) {
        JsonObject user = requireUser(request);
        String status = request.param("status");
        if (status != null && !Arrays.asList("atSchool", "jobSearch", "Employment").contains(status)) throw fail(1, "状态不正确");
        if ("Employment".equals(status)) {
            String company = request.params.getOrDefault("company", "").trim();
            String industry = Signup.industryName(request.param("industrys_id"));
            if (company.isEmpty() || industry.isEmpty()) throw fail(1, "请填写单位和行业");
            user.addProperty("company", company);
            user.addProperty("position", request.params.getOrDefault("position", ""));
            user.addProperty("industry", industry);
            user.addProperty("industrys_id", request.param("industrys_id"));
        }
        boolean changed = false;
        for (String field : new String[]{"headimg", "city", "status"}) {
            String value = request.param(field);
            if (value == null) continue;
            if (value.trim().isEmpty()) throw fail(1, "内容不能为空");
            user.addProperty(field, value);
            changed = true;
        }
        if (!changed) throw fail(1, "没有要修改的内容");
        user.addProperty("updated_at", Account.now());
        return ok(null);
    }

    /** POST /v1/user/educations (grade, school_id, department_id, start_year, class): adds a school experience. */
    static Object educations(StubServer.Request request) {
        JsonObject user = requireUser(request);
        user.getAsJsonArray("school_experience").add(Signup.experience(request));
        return ok(null);
    }

    /** GET /v1/bbs/my.../{page}: one page of the user's list, as lists show posts. */
    private static Object page(StubServer.Request request, Function<JsonObject, List<JsonObject>> list) {
        return ok(Forum.postItems(Forum.page(list.apply(requireUser(request)), request.rest.isEmpty() ? "1" : request.rest.get(0))));
    }

    /** The user's posts, newest first. */
    static List<JsonObject> myPosts(JsonObject user) {
        return postsBy(user, author -> author.get("id").equals(user.get("id")));
    }

    /** The friends' posts, newest first. */
    static List<JsonObject> friendPosts(JsonObject user) {
        return postsBy(user, author -> Schoolmates.isFriend(user, author));
    }

    private static List<JsonObject> postsBy(JsonObject user, Function<JsonObject, Boolean> author) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject post : Forum.visiblePosts(user, false)) {
            if (author.apply(Forum.author(post))) found.add(post);
        }
        found.sort(Comparator.comparingInt(Forum::id).reversed());
        return found;
    }

    /** The posts the user replied to, the one replied to last first. */
    static List<JsonObject> repliedPosts(JsonObject user) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        Map<JsonObject, Integer> lastReply = new LinkedHashMap<JsonObject, Integer>();
        for (JsonObject post : Forum.visiblePosts(user, false)) {
            for (JsonObject reply : Forum.replies(post)) {
                if (reply.get("user_id").equals(user.get("id"))) lastReply.put(post, Forum.id(reply));
            }
        }
        found.addAll(lastReply.keySet());
        found.sort(Comparator.comparingInt(lastReply::get).reversed());
        return found;
    }

    /** The posts the user keeps as favourites, the one kept last first. */
    static List<JsonObject> favorites(JsonObject user) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement element : section("favorites")) {
            JsonObject favorite = element.getAsJsonObject();
            if (!favorite.get("user_id").equals(user.get("id"))) continue;
            JsonObject post = Forum.findPost(favorite.get("posts_id").getAsString());
            if ("1".equals(post.get("is_enable").getAsString())) found.add(0, post);
        }
        return found;
    }
}
