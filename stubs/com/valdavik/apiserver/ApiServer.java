// A stand-in replacement of the app's web API (http://localhost:<port>/api/), for tests and the README's start.
package com.valdavik.apiserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valdavik.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    private static final String BAD_SIGNATURE = "Invalid request signature.";
    private static final String EMAIL_USED = "This e-mail address is already registered.";
    private static final String[] REPORT_FIELDS = {"report_type", "occurred_in", "reportDesc", "version_name",
            "version_code", "android_version", "device", "model", "product", "brand", "display", "cpu",
            "manufacturer", "totalMem", "apps"};
    private static final AppUtils utils = new AppUtils();
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, JSONObject> cities = new LinkedHashMap<>();
    private static final List<JSONObject> stations = new ArrayList<>();
    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final List<JSONObject> reports = new ArrayList<>();
    private static int nextUserId = 1;
    private static boolean started = false;

    /** <p>A user the server created: profile, password hash and the credentials it handed out.</p> */
    static class User {
        String id, name, email, cityId, password, apiKey, secret;
    }

    /** <p>A refused request; its message becomes the answer's msg.</p> */
    static class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }

    /**
     * <p>Seeds the data from stubs/api-data.json and serves the API on localhost:port, once per JVM.
     * A port already bound by an earlier instance counts as started.</p>
     */
    public static synchronized void start(int port) {
        if (started) {
            return;
        }
        HttpServer server;
        try {
            load(new File("stubs/api-data.json"));
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (BindException e) {
            started = true;
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", ApiServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        started = true;
    }

    /** <p>Reads the cities (with fuels and CNG availability) and the stations from the data file.</p> */
    private static void load(File file) throws IOException {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONArray cityArray = data.getJSONArray("cities");
            JSONArray stationArray = data.getJSONArray("stations");
            cities.clear();
            stations.clear();
            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject city = cityArray.getJSONObject(i);
                cities.put(String.valueOf(city.getInt("city_id")), city);
            }
            for (int i = 0; i < stationArray.length(); i++) {
                stations.add(stationArray.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IOException("Bad data file " + file + ": " + e.getMessage(), e);
        }
    }

    /** <p>Decodes one request, answers it and writes the JSON answer with HTTP 200.</p> */
    private static void serve(HttpExchange exchange) throws IOException {
        String text;
        try {
            String method = exchange.getRequestMethod();
            Headers headers = exchange.getRequestHeaders();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            Map<String, String> params = method.equals("GET")
                    ? parse(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8)
                    : parse(body, charset(headers.getFirst("Content-Type")));
            Object resp = answer(method, exchange.getRequestURI().getPath(), headers, params);
            text = new JSONObject().put("status", "Success").put("resp", resp).toString();
        } catch (Failure e) {
            text = failed(e.getMessage());
        } catch (Exception e) {
            text = failed("Malformed request.");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** <p>Routes a request to its endpoint; the state is only touched here, one request at a time.</p> */
    private static synchronized Object answer(String method, String path, Headers h, Map<String, String> p)
            throws Failure, JSONException {
        switch (method + " " + path.replaceAll("/+$", "")) {
            case "GET /api/cities": return cityList();
            case "POST /api/user": return signUp(h, p);
            case "POST /api/login": return login(h, p);
            case "PUT /api/user":
                if (h.getFirst("api_key") == null) {
                    return forgotPassword(p);
                }
                return p.containsKey("cpassword") ? changePassword(h, p) : updateProfile(h, p);
            case "GET /api/user": return account(h, p);
            case "GET /api/prices": return city(h, p).getJSONArray("fuels");
            case "GET /api/availability":
                JSONObject cngCity = city(h, p);
                return new JSONObject().put("is_available", cngCity.getBoolean("cng_available") ? "1" : "0")
                        .put("city", cngCity.getString("city_name"));
            case "GET /api/stations": return nearby(h, p);
            case "POST /api/report": return report(h, p);
            case "GET /api/logout": return logout(p);
            default: throw new Failure("Unknown request: " + method + " " + path);
        }
    }

    /** <p>All cities as [{city_id, city_name}].</p> */
    private static JSONArray cityList() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject city : cities.values()) {
            list.put(new JSONObject().put("city_id", city.getInt("city_id")).put("city_name", city.getString("city_name")));
        }
        return list;
    }

    /** <p>Creates a user after checking the login signature, the e-mail and the city.</p> */
    private static JSONObject signUp(Headers h, Map<String, String> p) throws Failure, JSONException {
        verify(h, utils.buildLoginSignature(p.get("email"), p.get("password"), h.getFirst("utc_time"), h.getFirst("cnonce")));
        require(byEmail(p.get("email")) == null, EMAIL_USED);
        User user = new User();
        user.cityId = cityById(p.get("city_id")).getString("city_id");
        user.id = String.valueOf(nextUserId++);
        user.name = p.get("name");
        user.email = p.get("email");
        user.password = p.get("password");
        user.apiKey = randomHex(16);
        user.secret = randomHex(128);
        users.put(user.id, user);
        return credentials(user);
    }

    /** <p>Signs a user in by e-mail and password hash.</p> */
    private static JSONObject login(Headers h, Map<String, String> p) throws Failure, JSONException {
        verify(h, utils.buildLoginSignature(p.get("email"), p.get("password"), h.getFirst("utc_time"), h.getFirst("cnonce")));
        User user = byEmail(p.get("email"));
        require(user != null && user.password.equals(p.get("password")), "Incorrect e-mail or password.");
        return credentials(user);
    }

    /** <p>Answers a forgotten password for a known e-mail.</p> */
    private static String forgotPassword(Map<String, String> p) throws Failure {
        User user = byEmail(p.get("email"));
        require(user != null, "No account is registered with this e-mail address.");
        return "Instructions to reset your password have been sent to " + user.email + ".";
    }

    /** <p>The signed-in user's profile and the cities to choose from.</p> */
    private static JSONObject account(Headers h, Map<String, String> p) throws Failure, JSONException {
        User user = caller(h, p);
        verify(h, utils.buildUserSignature(h.getFirst("cnonce"), user.secret, user.apiKey, user.id, h.getFirst("utc_time")));
        return new JSONObject().put("user_fullname", user.name).put("email", user.email)
                .put("city_name", cities.get(user.cityId).getString("city_name")).put("cities", cityList());
    }

    /** <p>Changes the password when the current one matches and the new one is confirmed.</p> */
    private static String changePassword(Headers h, Map<String, String> p) throws Failure {
        User user = caller(h, p);
        verify(h, utils.buildChangePasswordSignature(h.getFirst("cnonce"), user.secret, user.apiKey, user.id,
                h.getFirst("utc_time"), p.get("cpassword"), p.get("npassword"), p.get("cnpassword"), true));
        require(user.password.equals(p.get("cpassword")), "The current password is incorrect.");
        require(p.get("npassword") != null && p.get("npassword").equals(p.get("cnpassword")),
                "The new passwords do not match.");
        user.password = p.get("npassword");
        return "Your password has been changed.";
    }

    /** <p>Updates the user's name, e-mail and city.</p> */
    private static String updateProfile(Headers h, Map<String, String> p) throws Failure, JSONException {
        User user = caller(h, p);
        verify(h, utils.buildProfileSignature(h.getFirst("cnonce"), user.secret, user.apiKey, user.id, p.get("city_id"),
                h.getFirst("utc_time"), p.get("name"), p.get("email")));
        User owner = byEmail(p.get("email"));
        require(owner == null || owner == user, EMAIL_USED);
        user.cityId = cityById(p.get("city_id")).getString("city_id");
        user.name = p.get("name");
        user.email = p.get("email");
        return "Your account has been updated.";
    }

    /** <p>The city of a prices or availability request, after checking its city signature.</p> */
    private static JSONObject city(Headers h, Map<String, String> p) throws Failure {
        User user = caller(h, p);
        verify(h, utils.buildCitySignature(h.getFirst("cnonce"), user.secret, user.apiKey, user.id, p.get("city_id"),
                h.getFirst("utc_time")));
        return cityById(p.get("city_id"));
    }

    /** <p>The stations within radius metres of the latLng header, nearest first.</p> */
    private static JSONObject nearby(Headers h, Map<String, String> p) throws Failure, JSONException {
        User user = caller(h, p);
        int radius = Integer.parseInt(p.get("radius"));
        verify(h, utils.buildNearbySignature(h.getFirst("cnonce"), user.secret, user.apiKey, user.id, radius,
                h.getFirst("utc_time")));
        String[] latLng = h.getFirst("latLng").split(",");
        double lat = Double.parseDouble(latLng[0]);
        double lng = Double.parseDouble(latLng[1]);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject station : stations) {
            int distance = distance(lat, lng, station.getDouble("lat"), station.getDouble("lng"));
            if (distance <= radius) {
                JSONObject location = new JSONObject().put("lat", station.getDouble("lat"))
                        .put("lng", station.getDouble("lng")).put("address", station.getString("address"))
                        .put("distance", distance);
                found.add(new JSONObject().put("name", station.getString("name")).put("location", location));
            }
        }
        found.sort(Comparator.comparingInt(venue -> venue.optJSONObject("location").optInt("distance")));
        return new JSONObject().put("meta", new JSONObject().put("code", 200))
                .put("response", new JSONObject().put("venues", new JSONArray(found)));
    }

    /** <p>Keeps a problem report and answers with its number.</p> */
    private static String report(Headers h, Map<String, String> p) throws Failure, JSONException {
        User user = caller(h, p);
        String[] v = new String[REPORT_FIELDS.length];
        for (int i = 0; i < v.length; i++) {
            v[i] = p.get(REPORT_FIELDS[i]);
        }
        verify(h, utils.buildReportSignature(h.getFirst("cnonce"), user.secret, user.apiKey, user.id, h.getFirst("utc_time"),
                v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14]));
        JSONObject report = new JSONObject().put("number", reports.size() + 1).put("user_id", user.id);
        for (int i = 0; i < v.length; i++) {
            report.put(REPORT_FIELDS[i], v[i]);
        }
        reports.add(report);
        return "Thanks! Report #" + reports.size() + " has been received.";
    }

    /** <p>Signs a known user out.</p> */
    private static String logout(Map<String, String> p) throws Failure {
        require(users.get(p.get("user_id")) != null, "Unknown user.");
        return "You have been signed out.";
    }

    /** <p>The user of a normal request, whose api_key header must match.</p> */
    private static User caller(Headers h, Map<String, String> p) throws Failure {
        User user = users.get(p.get("user_id"));
        require(user != null, "Unknown user.");
        require(user.apiKey.equals(h.getFirst("api_key")), "Invalid API key.");
        return user;
    }

    /** <p>Refuses the request with that message unless the condition holds.</p> */
    private static void require(boolean condition, String message) throws Failure {
        if (!condition) {
            throw new Failure(message);
        }
    }

    /** <p>Refuses a request whose opaque header is not the expected signature.</p> */
    private static void verify(Headers h, String expected) throws Failure {
        require(expected.equals(h.getFirst("opaque")), BAD_SIGNATURE);
    }

    /** <p>The stored city with that id.</p> */
    private static JSONObject cityById(String id) throws Failure {
        JSONObject city = id == null ? null : cities.get(id);
        require(city != null, "Unknown city.");
        return city;
    }

    /** <p>The user with that e-mail (ignoring case), or null.</p> */
    private static User byEmail(String email) {
        for (User user : users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** <p>The answer to a sign up or login: {user_id, secret, api_key, city_id}.</p> */
    private static JSONObject credentials(User user) throws JSONException {
        return new JSONObject().put("user_id", user.id).put("secret", user.secret).put("api_key", user.apiKey)
                .put("city_id", user.cityId);
    }

    /** <p>Decodes a query string or form body into parameters.</p> */
    private static Map<String, String> parse(String text, Charset charset) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
        }
        return params;
    }

    /** <p>The charset named in a Content-Type header, UTF-8 otherwise.</p> */
    private static Charset charset(String contentType) {
        int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        return at < 0 ? StandardCharsets.UTF_8 : Charset.forName(contentType.substring(at + 8).trim());
    }

    /** <p>Haversine distance in whole metres.</p> */
    private static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** <p>A Failed answer with that message.</p> */
    private static String failed(String message) {
        return "{\"status\":\"Failed\",\"msg\":" + JSONObject.quote(message) + "}";
    }

    /** <p>Random lower-case hex text of byteCount bytes.</p> */
    private static String randomHex(int byteCount) {
        byte[] bytes = new byte[byteCount];
        random.nextBytes(bytes);
        return String.format("%0" + (byteCount * 2) + "x", new BigInteger(1, bytes));
    }
}
