package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;
import static stubserver.StubServer.section;

/** Sign-up endpoints of the stub server: cities, schools with departments and classes, industries, companies, register. */
class Signup {

    static void routes() {
        route("/v1/city", Signup::city);
        route("/v1/abroad", request -> ok(byLetter(section("abroad"), "city")));
        route("/v1/schools", request -> ok(byLetter(section("schools"), "school")));
        route("/v1/school", Signup::school);
        route("/v1/industrys", Signup::industries);
        route("/v1/companys", Signup::companies);
        route("/v1/register", Signup::register);
    }

    /** GET /v1/city: {hot_city: [name], city: [{letter, lists: [{id, name}]}]}. */
    static Object city(StubServer.Request request) {
        List<String> hot = new ArrayList<String>();
        for (JsonElement city : section("cities")) {
            if (city.getAsJsonObject().get("hot").getAsBoolean()) hot.add(city.getAsJsonObject().get("name").getAsString());
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("hot_city", hot);
        data.put("city", byLetter(section("cities"), "lists"));
        return ok(data);
    }

    /** The items as [{letter, <listName>: [{id, name[, area_code, children]}]}], letters in order. */
    static List<Map<String, Object>> byLetter(JsonArray items, String listName) {
        Map<String, JsonArray> groups = new TreeMap<String, JsonArray>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            JsonObject entry = new JsonObject();
            entry.add("id", item.get("id"));
            entry.add("name", item.get("name"));
            if (item.has("area_code")) {
                entry.add("area_code", item.get("area_code"));
                entry.add("children", item.get("cities"));
            }
            groups.computeIfAbsent(item.get("letter").getAsString(), letter -> new JsonArray()).add(entry);
        }
        List<Map<String, Object>> answer = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            Map<String, Object> letter = new LinkedHashMap<String, Object>();
            letter.put("letter", group.getKey());
            letter.put(listName, group.getValue());
            answer.add(letter);
        }
        return answer;
    }

    /** GET /v1/school/{schoolId}: its departments; POST /v1/school/{schoolId}/{departmentId}/{startYear}: its classes. */
    static Object school(StubServer.Request request) {
        if (request.rest.isEmpty()) throw fail(1, "学校不能为空");
        JsonArray answer = new JsonArray();
        if (request.rest.size() == 1) {
            for (JsonElement department : section("departments")) {
                if (is(department, "schoolId", request.rest.get(0))) answer.add(idAndName(department));
            }
            return ok(answer);
        }
        if (request.rest.size() < 3) throw fail(1, "院系和入学年份不能为空");
        JsonObject department = find("departments", request.rest.get(1));
        if (department == null || !is(department, "schoolId", request.rest.get(0))) throw fail(4, "院系不存在");
        for (JsonElement schoolClass : section("classes")) {
            if (is(schoolClass, "departmentId", request.rest.get(1)) && is(schoolClass, "year", request.rest.get(2))) {
                answer.add(idAndName(schoolClass));
            }
        }
        return ok(answer);
    }

    /** GET /v1/industrys: [{one, two: [{id, name}]}]. */
    static Object industries(StubServer.Request request) {
        JsonArray answer = new JsonArray();
        for (JsonElement industry : section("industries")) {
            JsonObject entry = new JsonObject();
            entry.add("one", industry.getAsJsonObject().get("name"));
            entry.add("two", industry.getAsJsonObject().get("children"));
            answer.add(entry);
        }
        return ok(answer);
    }

    /** POST /v1/companys (keyword): [{name}], the users' companies whose name holds the keyword. */
    static Object companies(StubServer.Request request) {
        String keyword = request.param("keyword") == null ? "" : request.param("keyword");
        Set<String> names = new LinkedHashSet<String>();
        for (JsonElement user : section("users")) {
            String company = user.getAsJsonObject().get("company").getAsString();
            if (!company.isEmpty() && company.contains(keyword)) names.add(company);
        }
        JsonArray answer = new JsonArray();
        for (String name : names) {
            JsonObject entry = new JsonObject();
            entry.addProperty("name", name);
            answer.add(entry);
        }
        return ok(answer);
    }

    /**
     * POST /v1/register (vcode, headimg, name, city, phone, password as md5, grade, school_id, department_id,
     * start_year, class, status [, company, position, industrys_id]): creates the user and logs it in.
     */
    static Object register(StubServer.Request request) {
        String phone = request.param("phone");
        if (phone == null || phone.isEmpty()) throw fail(1, "手机号码不能为空");
        if (Account.findUser("phone", phone) != null) throw fail(1, "该手机号已注册");
        if (!StubServer.codeMatches(phone, request.param("vcode"))) throw fail(3, "验证码错误");
        JsonObject experience = experience(request);
        StubServer.codes.remove(phone);
        int id = 0;
        for (JsonElement user : section("users")) {
            id = Math.max(id, user.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(id + 1));
        user.addProperty("name", request.param("name"));
        user.addProperty("phone", phone);
        user.addProperty("password", request.param("password"));
        user.addProperty("headimg", value(request, "headimg"));
        user.addProperty("city", request.param("city"));
        user.addProperty("status", request.param("status"));
        user.addProperty("company", value(request, "company"));
        user.addProperty("position", value(request, "position"));
        user.addProperty("industry", industryName(value(request, "industrys_id")));
        user.addProperty("industrys_id", value(request, "industrys_id"));
        user.addProperty("updated_at", Account.now());
        JsonArray experiences = new JsonArray();
        experiences.add(experience);
        user.add("school_experience", experiences);
        user.add("friends", new JsonArray());
        section("users").add(user);
        return Account.loggedIn(user);
    }

    /** The school experience of the request (school_id, department_id, start_year, class, grade); status 4 for an unknown school or department. */
    static JsonObject experience(StubServer.Request request) {
        JsonObject school = find("schools", request.param("school_id"));
        JsonObject department = find("departments", request.param("department_id"));
        if (school == null || department == null || !is(department, "schoolId", request.param("school_id"))) {
            throw fail(4, "学校或院系不存在");
        }
        JsonObject experience = new JsonObject();
        experience.add("school", school.get("name"));
        experience.add("school_id", school.get("id"));
        experience.add("department", department.get("name"));
        experience.add("department_id", department.get("id"));
        experience.addProperty("start_year", request.param("start_year"));
        experience.addProperty("class", value(request, "class"));
        experience.addProperty("grade", request.param("grade"));
        return experience;
    }

    /** "互联网-软件开发" for the id of 软件开发, "" when there is none. */
    static String industryName(String id) {
        for (JsonElement industry : section("industries")) {
            for (JsonElement child : industry.getAsJsonObject().getAsJsonArray("children")) {
                if (is(child, "id", id)) {
                    return industry.getAsJsonObject().get("name").getAsString() + "-" + child.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return "";
    }

    private static JsonObject find(String sectionName, String id) {
        for (JsonElement item : section(sectionName)) {
            if (is(item, "id", id)) return item.getAsJsonObject();
        }
        return null;
    }

    private static boolean is(JsonElement item, String field, String value) {
        return value != null && value.equals(item.getAsJsonObject().get(field).getAsString());
    }

    private static JsonObject idAndName(JsonElement item) {
        JsonObject entry = new JsonObject();
        entry.add("id", item.getAsJsonObject().get("id"));
        entry.add("name", item.getAsJsonObject().get("name"));
        return entry;
    }

    private static String value(StubServer.Request request, String name) {
        return request.param(name) == null ? "" : request.param(name);
    }
}
