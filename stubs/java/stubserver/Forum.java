package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.requireUser;
import static stubserver.StubServer.route;
import static stubserver.StubServer.section;

/**
 * Forum endpoints of the stub server: boards, banner, sensitive words (from the seed), posts, replies and
 * favourites (section("posts"), section("replies"), section("favorites")). A post is kept as
 * {id, user_id, plate_id, title, posts_content, images:[{url, width, height}], browse_amount, is_hot,
 * is_enable, created_at, updated_at}, a reply as {id, posts_id, quote_id, user_id, replies_content, images,
 * is_enable, created_at}, a favourite as {user_id, posts_id, created_at}; ids grow, so a higher id is newer.
 */
class Forum {

    static final int PAGE_SIZE = 20;

    static void routes() {
        route("/v1/bbs/plates", Forum::plates);
        route("/v1/bbs/ad", request -> ok(banner()));
        route("/v1/bbs/sensitive", request -> ok(StubServer.data.get("sensitiveWords")));
        route("/v1/bbs/hot", Forum::hot);
        route("/v1/bbs/posts", Forum::post);
        route("/v1/bbs/replies", Forum::replies);
        route("/v1/bbs/posting", Forum::posting);
        route("/v1/bbs/favorite", Forum::favorite);
        route("/bbs-ad.png", request -> new StubServer.Reply(200, "image/png",
                Files.readAllBytes(Paths.get(System.getProperty("stub.seed", "stubs/seed.json")).resolveSibling("bbs-ad.png"))));
    }

    /** The banner of the seed, its image served by this server. */
    private static JsonObject banner() {
        JsonObject ad = StubServer.data.getAsJsonObject("ad").deepCopy();
        if (ad.has("image")) ad.addProperty("image", "http://127.0.0.1:" + StubServer.port() + "/" + ad.get("image").getAsString());
        return ad;
    }

    /** GET /v1/bbs/plates: the boards; POST /v1/bbs/plates/{plateId}/{page} (is_same_school, keyword): a board's posts, 0 = all. */
    static Object plates(StubServer.Request request) {
        if (request.rest.isEmpty()) return ok(section("plates"));
        JsonObject viewer = requireUser(request);
        String plateId = request.rest.get(0);
        String keyword = request.param("keyword");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject post : visiblePosts(viewer, "1".equals(request.param("is_same_school")))) {
            if (!"0".equals(plateId) && !plateId.equals(post.get("plate_id").getAsString())) continue;
            if (keyword != null && !(post.get("title").getAsString().contains(keyword)
                    || post.get("posts_content").getAsString().contains(keyword)
                    || author(post).get("name").getAsString().contains(keyword))) continue;
            found.add(post);
        }
        found.sort(Comparator.comparingInt(Forum::id).reversed());
        return ok(postItems(page(found, request.rest.size() > 1 ? request.rest.get(1) : "1")));
    }

    /** GET /v1/bbs/hot: the five posts of the user's schools with most replies, the newer first among equals. */
    static Object hot(StubServer.Request request) {
        List<JsonObject> posts = visiblePosts(requireUser(request), true);
        posts.sort(Comparator.comparingInt((JsonObject post) -> replies(post).size()).thenComparingInt(Forum::id).reversed());
        return ok(postItems(posts.subList(0, Math.min(5, posts.size()))));
    }

    /** GET /v1/bbs/posts/{postId}: the post as read by the user, who counts as one more view. */
    static Object post(StubServer.Request request) {
        JsonObject viewer = requireUser(request);
        JsonObject post = findPost(request.rest.isEmpty() ? null : request.rest.get(0));
        post.addProperty("browse_amount", String.valueOf(post.get("browse_amount").getAsInt() + 1));
        JsonObject author = author(post);
        JsonObject theme = new JsonObject();
        theme.addProperty("id", post.get("id").getAsString());
        theme.addProperty("title", post.get("title").getAsString());
        theme.addProperty("postsContent", post.get("posts_content").getAsString());
        theme.addProperty("userId", author.get("id").getAsString());
        theme.addProperty("userName", author.get("name").getAsString());
        theme.addProperty("userHeadimg", author.get("headimg").getAsString());
        theme.addProperty("userStatus", author.get("status").getAsString());
        theme.addProperty("userPosition", author.get("position").getAsString());
        theme.addProperty("userCompany", author.get("company").getAsString());
        theme.addProperty("plateId", post.get("plate_id").getAsString());
        theme.addProperty("plateName", plateName(post));
        theme.addProperty("replyNum", String.valueOf(replies(post).size()));
        theme.addProperty("browseAmount", post.get("browse_amount").getAsString());
        theme.addProperty("isHot", post.get("is_hot").getAsString());
        theme.addProperty("isEnable", post.get("is_enable").getAsString());
        theme.addProperty("isFavorite", favoriteOf(viewer, post) != null ? "1" : "0");
        theme.addProperty("shareUrl", "http://127.0.0.1:" + StubServer.port() + "/bbs/share/" + post.get("id").getAsString());
        theme.addProperty("createdAt", post.get("created_at").getAsString());
        theme.addProperty("updatedAt", post.get("updated_at").getAsString());
        theme.addProperty("modifyAt", post.get("updated_at").getAsString());
        theme.add("images", post.get("images").deepCopy());
        return ok(theme);
    }

    /** GET /v1/bbs/replies/{postId}/{0|1}/{page}: replies oldest first (1 = the poster's only); POST /v1/bbs/replies/{postId}[/{quoteId}]: reply. */
    static Object replies(StubServer.Request request) {
        JsonObject user = requireUser(request);
        JsonObject post = findPost(request.rest.isEmpty() ? null : request.rest.get(0));
        if ("POST".equals(request.method)) {
            String quoteId = request.rest.size() > 1 ? request.rest.get(1) : "0";
            if (!"0".equals(quoteId) && findReply(quoteId) == null) throw fail(1, "引用的跟帖不存在");
            String content = request.param("replies_content");
            if (content == null || content.trim().isEmpty()) throw fail(1, "跟帖内容不能为空");
            JsonObject reply = new JsonObject();
            reply.addProperty("id", String.valueOf(nextId(section("replies"))));
            reply.addProperty("posts_id", post.get("id").getAsString());
            reply.addProperty("quote_id", quoteId);
            reply.addProperty("user_id", user.get("id").getAsString());
            reply.addProperty("replies_content", content);
            reply.add("images", images(request));
            reply.addProperty("is_enable", "1");
            reply.addProperty("created_at", Account.now());
            section("replies").add(reply);
            if (!user.get("id").equals(post.get("user_id"))) Messages.add(user, author(post), "3", content, post.get("id").getAsString());
            return ok(replyItem(reply));
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject reply : replies(post)) {
            if ("1".equals(request.rest.size() > 1 ? request.rest.get(1) : "0")
                    && !reply.get("user_id").getAsString().equals(post.get("user_id").getAsString())) continue;
            found.add(replyItem(reply));
        }
        return ok(page(found, request.rest.size() > 2 ? request.rest.get(2) : "1"));
    }

    /** POST /v1/bbs/posting[/{postId}] (plates_id, title, posts_content, images[i][url|width|height]): a new post, or the user's own post edited. */
    static Object posting(StubServer.Request request) {
        JsonObject user = requireUser(request);
        String plateId = request.param("plates_id");
        String title = request.param("title");
        if (plateName(plateId) == null) throw fail(1, "请选择版块");
        if (title == null || title.trim().isEmpty()) throw fail(1, "标题不能为空");
        JsonObject post;
        if (request.rest.isEmpty()) {
            post = new JsonObject();
            post.addProperty("id", String.valueOf(nextId(section("posts"))));
            post.addProperty("user_id", user.get("id").getAsString());
            post.addProperty("browse_amount", "0");
            post.addProperty("is_hot", "0");
            post.addProperty("is_enable", "1");
            post.addProperty("created_at", Account.now());
            section("posts").add(post);
        } else {
            post = findPost(request.rest.get(0));
            if (!post.get("user_id").getAsString().equals(user.get("id").getAsString())) throw fail(1, "只能编辑自己的帖子");
        }
        post.addProperty("plate_id", plateId);
        post.addProperty("title", title);
        post.addProperty("posts_content", request.params.getOrDefault("posts_content", ""));
        post.add("images", images(request));
        post.addProperty("updated_at", request.rest.isEmpty() ? post.get("created_at").getAsString() : Account.now());
        return ok(post.get("id").getAsString());
    }

    /** GET /v1/bbs/favorite/{postId}: adds the post to the user's favourites, or takes it out. */
    static Object favorite(StubServer.Request request) {
        JsonObject user = requireUser(request);
        JsonObject post = findPost(request.rest.isEmpty() ? null : request.rest.get(0));
        JsonObject favorite = favoriteOf(user, post);
        if (favorite != null) {
            section("favorites").remove(favorite);
            return ok("0");
        }
        favorite = new JsonObject();
        favorite.addProperty("user_id", user.get("id").getAsString());
        favorite.addProperty("posts_id", post.get("id").getAsString());
        favorite.addProperty("created_at", Account.now());
        section("favorites").add(favorite);
        return ok("1");
    }

    // ---- helpers, also for the lists of one's own posts, replies and favourites ----

    static int id(JsonObject item) {
        return Integer.parseInt(item.get("id").getAsString());
    }

    static int nextId(JsonArray items) {
        int max = 0;
        for (JsonElement item : items) max = Math.max(max, id(item.getAsJsonObject()));
        return max + 1;
    }

    /** The items of the page (1-based, PAGE_SIZE each); past the end none. */
    static <T> List<T> page(List<T> items, String page) {
        int from = (Integer.parseInt(page) - 1) * PAGE_SIZE;
        return from < 0 || from >= items.size() ? new ArrayList<T>() : items.subList(from, Math.min(items.size(), from + PAGE_SIZE));
    }

    static JsonObject findPost(String postId) {
        for (JsonElement post : section("posts")) {
            if (post.getAsJsonObject().get("id").getAsString().equals(postId)) return post.getAsJsonObject();
        }
        throw fail(1, "帖子不存在");
    }

    static JsonObject findReply(String replyId) {
        for (JsonElement reply : section("replies")) {
            if (reply.getAsJsonObject().get("id").getAsString().equals(replyId)) return reply.getAsJsonObject();
        }
        return null;
    }

    static JsonObject author(JsonObject item) {
        return Account.findUser("id", item.get("user_id").getAsString());
    }

    static String plateName(String plateId) {
        for (JsonElement plate : section("plates")) {
            if (plate.getAsJsonObject().get("id").getAsString().equals(plateId)) return plate.getAsJsonObject().get("name").getAsString();
        }
        return null;
    }

    static String plateName(JsonObject post) {
        return plateName(post.get("plate_id").getAsString());
    }

    /** The post's replies, oldest first. */
    static List<JsonObject> replies(JsonObject post) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement reply : section("replies")) {
            if (reply.getAsJsonObject().get("posts_id").getAsString().equals(post.get("id").getAsString())) found.add(reply.getAsJsonObject());
        }
        found.sort(Comparator.comparingInt(Forum::id));
        return found;
    }

    static JsonObject favoriteOf(JsonObject user, JsonObject post) {
        for (JsonElement favorite : section("favorites")) {
            JsonObject item = favorite.getAsJsonObject();
            if (item.get("user_id").getAsString().equals(user.get("id").getAsString())
                    && item.get("posts_id").getAsString().equals(post.get("id").getAsString())) return item;
        }
        return null;
    }

    /** Enabled posts; with sameSchool only those whose author shares a school with the viewer. */
    static List<JsonObject> visiblePosts(JsonObject viewer, boolean sameSchool) {
        List<String> schools = schools(viewer);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement element : section("posts")) {
            JsonObject post = element.getAsJsonObject();
            if (!"1".equals(post.get("is_enable").getAsString())) continue;
            if (sameSchool && Collections.disjoint(schools, schools(author(post)))) continue;
            found.add(post);
        }
        return found;
    }

    private static List<String> schools(JsonObject user) {
        List<String> schools = new ArrayList<String>();
        for (JsonElement school : user.getAsJsonArray("school_experience")) schools.add(school.getAsJsonObject().get("school_id").getAsString());
        return schools;
    }

    /** images[i][url|width|height] of the request, in order. */
    private static JsonArray images(StubServer.Request request) {
        JsonArray images = new JsonArray();
        for (int i = 0; request.params.containsKey("images[" + i + "][url]"); i++) {
            JsonObject image = new JsonObject();
            for (String key : new String[]{"url", "width", "height"}) image.addProperty(key, request.param("images[" + i + "][" + key + "]"));
            images.add(image);
        }
        return images;
    }

    /** Posts as lists show them (PostListInfo). */
    static List<JsonObject> postItems(List<JsonObject> posts) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject post : posts) {
            JsonObject author = author(post);
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "title", "user_id", "plate_id", "browse_amount", "is_hot", "is_enable", "created_at", "updated_at"}) {
                item.add(key, post.get(key));
            }
            item.add("postsContent", post.get("posts_content"));
            item.add("user_name", author.get("name"));
            item.add("user_headimg", author.get("headimg"));
            item.add("user_position", author.get("position"));
            item.add("user_company", author.get("company"));
            item.addProperty("plate_name", plateName(post));
            item.addProperty("reply_num", String.valueOf(replies(post).size()));
            items.add(item);
        }
        return items;
    }

    /** A reply as the post's page shows it (QuoteContentInfo), with the reply it quotes. */
    static JsonObject replyItem(JsonObject reply) {
        JsonObject author = author(reply);
        JsonObject item = reply.deepCopy();
        item.add("user_name", author.get("name"));
        item.add("user_headimg", author.get("headimg"));
        item.add("user_status", author.get("status"));
        item.add("user_position", author.get("position"));
        item.add("user_company", author.get("company"));
        JsonObject quoted = findReply(reply.get("quote_id").getAsString());
        item.add("quote_content", quoted != null ? replyItem(quoted) : null);
        return item;
    }
}
