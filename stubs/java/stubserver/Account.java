package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.requireUser;
import static stubserver.StubServer.route;
import static stubserver.StubServer.section;

/** Account endpoints of the stub server: verification codes, log in, password reset and change, the agreement. */
public class Account {

    static void routes() {
        route("/v1/phoneverify", Account::phoneVerify);
        route("/v1/login", Account::login);
        route("/v1/resetpassword", Account::resetPassword);
        route("/v1/user/updatepassword", Account::updatePassword);
        route("/v1/agreement", request -> ok(StubServer.data.get("agreement").getAsString()));
    }

    /** The user whose field has the value, or null. */
    public static JsonObject findUser(String field, String value) {
        for (JsonElement user : section("users")) {
            JsonElement found = user.getAsJsonObject().get(field);
            if (found != null && value != null && value.equals(found.getAsString())) return user.getAsJsonObject();
        }
        return null;
    }

    /** The user as others see it: without password, token and friends. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("token");
        copy.remove("friends");
        return copy;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A new token for the user, which retires the old one; answers {token, user}. */
    public static Object loggedIn(JsonObject user) {
        user.addProperty("token", StubServer.newToken());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("token", user.get("token").getAsString());
        data.put("user", publicUser(user));
        return ok(data);
    }

    /** GET /v1/phoneverify/{register|forget}/{phone}[/1]: makes a code for the phone. */
    static Object phoneVerify(StubServer.Request request) {
        if (request.rest.size() < 2) throw fail(1, "手机号码不能为空");
        String phone = request.rest.get(1);
        boolean registered = findUser("phone", phone) != null;
        if ("register".equals(request.rest.get(0)) && registered) throw fail(1, "该手机号已注册");
        if ("forget".equals(request.rest.get(0)) && !registered) throw fail(1, "该手机号未注册");
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("code", Integer.parseInt(StubServer.newCode(phone)));
        return ok(data);
    }

    /** POST /v1/login (phone, password as md5). */
    static Object login(StubServer.Request request) {
        JsonObject user = findUser("phone", request.param("phone"));
        if (user == null) throw fail(1, "该手机号未注册");
        if (!user.get("password").getAsString().equals(request.param("password"))) throw fail(2, "密码错误");
        return loggedIn(user);
    }

    /** POST /v1/resetpassword (vcode, phone, password as md5). */
    static Object resetPassword(StubServer.Request request) {
        String phone = request.param("phone");
        JsonObject user = findUser("phone", phone);
        if (user == null) throw fail(1, "该手机号未注册");
        if (!StubServer.codeMatches(phone, request.param("vcode"))) throw fail(3, "验证码错误");
        StubServer.codes.remove(phone);
        user.addProperty("password", request.param("password"));
        return ok(null);
    }

    /** POST /v1/user/updatepassword (old_password, new_password, each md5), logged in. */
    static Object updatePassword(StubServer.Request request) {
        JsonObject user = requireUser(request);
        if (!user.get("password").getAsString().equals(request.param("old_password"))) throw fail(2, "原密码错误");
        user.addProperty("password", request.param("new_password"));
        return ok(null);
    }
}
