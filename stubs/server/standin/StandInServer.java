// Stand-in for the app's PHP server, which can't be had here: a small HTTP server on 127.0.0.1
// that answers the endpoints of Retrofit/ApiCall.java and ApiCalls.java at the same paths, with
// its state (users, settings, markets, rates, bids, deposits, withdrawals) in memory. The
// operator's side of the real server (approving payments, settling bids) is the public methods
// below, called by the start and by tests.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class StandInServer {

    private static final Gson GSON = new Gson();

    /** The eight settings that getSupportNumberSelnolix.php answers; the start and tests may change them. */
    public final Map<String, String> settings = new LinkedHashMap<>();
    public final JsonObject rates = new JsonObject();
    public final JsonObject ratesGD = new JsonObject();
    public final List<JsonObject> markets = new ArrayList<>();
    public final List<JsonObject> marketsGD = new ArrayList<>();
    public final List<JsonObject> users = new ArrayList<>();
    public final List<JsonObject> bids = new ArrayList<>();
    public final List<JsonObject> bidsGD = new ArrayList<>();
    public final List<JsonObject> deposits = new ArrayList<>();
    public final List<JsonObject> withdrawals = new ArrayList<>();
    /** Every path asked for, in order. */
    public final List<String> requests = new ArrayList<>();
    /** Endpoints that answer 500, as a server in trouble does. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Endpoints that answer 204 with no body at all. */
    public final Set<String> empty = ConcurrentHashMap.newKeySet();
    public String appLink = "https://share-app.example/play/";

    private final HttpServer server;

    public StandInServer() throws IOException {
        settings.put("supportNumber", "919800000000");
        settings.put("upi_id", "payee@upi");
        settings.put("minimum_deposit", "300");
        settings.put("minimum_withdrawal", "500");
        settings.put("app_version", "upi");
        settings.put("withdraw_timing", "10:00 AM to 06:00 PM");
        settings.put("deposit_msg", "Add Fund");
        settings.put("isWithdrawEnabled", "true");
        for (String[] rate : new String[][]{{"single", "9.5"}, {"jodi", "95"}, {"singlepana", "150"},
                {"doublepana", "300"}, {"triplepana", "1000"}, {"halfsangam", "1500"}, {"fullsangam", "10000"}}) {
            rates.addProperty(rate[0], rate[1]);
        }
        ratesGD.addProperty("single", "9.5");
        ratesGD.addProperty("jodi", "95");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to hand the app as its server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // ---- the operator's side ----

    public synchronized JsonObject addUser(String name, String mobile, String password, int points) {
        JsonObject user = new JsonObject();
        user.addProperty("p_id", String.valueOf(1000 + users.size() + 1));
        user.addProperty("name", name);
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        user.addProperty("points", String.valueOf(points));
        user.addProperty("player_key", "pk" + mobile);
        users.add(user);
        return user;
    }

    /** A market as the app lists it; times are "HH:mm". */
    public synchronized JsonObject addMarket(List<JsonObject> list, String name, String open, String close, String result, boolean disabled) {
        JsonObject market = new JsonObject();
        market.addProperty("id", String.valueOf(list.size() + 1));
        market.addProperty("market_id", String.valueOf(list.size() + 1));
        market.addProperty("market_name", name);
        market.addProperty("marketOpeningTime", open);
        market.addProperty("marketClosingTime", close);
        market.addProperty("market_result", result);
        market.addProperty("result_update_date", "");
        market.addProperty("isMarketDisable", String.valueOf(disabled));
        list.add(market);
        return market;
    }

    /** Approves a deposit (crediting the user's points) or fails it. */
    public synchronized void settleDeposit(JsonObject deposit, boolean approve) {
        deposit.addProperty("status", approve ? "success" : "failed");
        if (approve) {
            addPoints(userByKey(deposit.get("unique_key").getAsString()), deposit.get("amount").getAsInt());
        }
    }

    /** Approves a withdrawal, or fails it and gives the held amount back. */
    public synchronized void settleWithdrawal(JsonObject withdrawal, boolean approve) {
        withdrawal.addProperty("status", approve ? "success" : "failed");
        if (!approve) {
            addPoints(userByKey(withdrawal.get("unique_key").getAsString()), withdrawal.get("amountWithdraw").getAsInt());
        }
    }

    /** Settles a bid as "win" or "loose", as an operator does when a result is declared. */
    public synchronized void settleBid(JsonObject bid, String status) {
        bid.addProperty("bet_status", status);
    }

    // ---- the endpoints ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = parseForm(exchange);
        byte[] body;
        String type = "application/json";
        synchronized (this) {
            requests.add(path);
            if (failing.contains(path) || empty.contains(path)) {
                body = null;
            } else if (path.startsWith("User/images/")) {
                body = image(path);
                type = path.endsWith(".jpg") ? "image/jpeg" : "image/png";
            } else {
                JsonElement answer = answer(path, form);
                body = answer == null ? null : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(failing.contains(path) ? 500 : empty.contains(path) ? 204 : 404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private JsonElement answer(String path, Map<String, String> form) {
        switch (path) {
            case "User/getSupportNumberSelnolix.php":
                return GSON.toJsonTree(settings);
            case "User/RegisterSelnolix1.php":
            case "User/RegisterSelnolix.php":
                if (userByMobile(form.get("mobile")) != null) {
                    return status(false, "This mobile number is already registered");
                }
                addUser(form.get("name"), form.get("mobile"), form.get("password"), 0);
                return status(true, "Registered Successfully");
            case "User/LoginSelnolix.php": {
                JsonObject user = userByMobile(form.get("mobile"));
                if (user == null || !user.get("password").getAsString().equals(form.get("password"))) {
                    return status(false, "Wrong mobile number or password");
                }
                JsonObject answer = status(true, "Login Successful");
                answer.addProperty("player_key", user.get("player_key").getAsString());
                answer.addProperty("user_type", "user");
                return answer;
            }
            case "User/GetUserByPlayerKeySelnolix.php": {
                JsonObject user = userByKey(form.get("player_key"));
                if (user == null) {
                    return status(false, "User not found");
                }
                JsonObject answer = status(true, "");
                JsonObject data = user.deepCopy();
                data.remove("player_key");
                answer.add("data", data);
                answer.addProperty("app_link", appLink);
                return answer;
            }
            case "User/GetCurrentTimeDetailsSelnolix.php": {
                LocalTime now = LocalTime.now();
                JsonObject answer = new JsonObject();
                answer.addProperty("hour", now.getHour());
                answer.addProperty("minute", now.getMinute());
                answer.addProperty("seconds", now.getSecond());
                return answer;
            }
            case "User/GetLiveMarketsSelnolix.php":
                return array(markets);
            case "User/GetLiveMarkets2GDRajdhani.php":
                return array(marketsGD);
            case "User/GameRateSelnolix.php":
                return withData(status(true, ""), List.of(rates));
            case "User/GameRateGDRajdhani.php":
                return withData(status(true, ""), List.of(ratesGD));
            case "User/BidLiveSelnolix.php":
                return placeBids(bids, form, List.<String[]>of(new String[]{form.get("bet_digit"), form.get("bet_amount")}));
            case "User/BetLiveGDRajdhani.php":
                return placeBids(bidsGD, form, List.<String[]>of(new String[]{form.get("bet_digit"), form.get("bet_amount")}));
            case "User/BidLiveSelnolixMulti.php":
                return placeBids(bids, form, betsOf(form));
            case "User/BetLiveGDRajdhaniMulti.php":
                return placeBids(bidsGD, form, betsOf(form));
            case "User/getPlayedMatchSelnolix.php":
                return history(bids, form, bid -> true);
            case "User/getWinPlayedMatchSelnolix.php":
                return history(bids, form, bid -> bid.get("bet_status").getAsString().equals("win"));
            case "User/getPlayedMatchGDRajdhani.php":
                return history(bidsGD, form, bid -> true);
            case "User/getWinPlayedMatchGDRajdhani.php":
                return history(bidsGD, form, bid -> bid.get("bet_status").getAsString().equals("win"));
            case "User/GetPlayedMatchByMarketSelnolix.php":
                return history(bids, form, byMarket(form));
            case "User/GetPlayedMatchByMarketGDRajdhani.php":
                return history(bidsGD, form, byMarket(form));
            case "User/addDepoSelnolix.php": {
                JsonObject deposit = record(form, "user_mobile", "unique_key", "player_id", "amount", "razorpay_payment_id", "time", "date");
                deposit.addProperty("status", "processing");
                deposits.add(deposit);
                return status(true, "Your deposit request has been received");
            }
            case "User/getDepoSelnolix.php":
                return withData(status(true, ""), select(deposits, form.get("unique_key")));
            case "User/addWithdrawSelnolix.php": {
                JsonObject user = userByKey(form.get("unique_key"));
                int amount = Integer.parseInt(form.get("amountWithdraw"));
                if (user == null || amount > user.get("points").getAsInt()) {
                    return status(false, "Insufficient Balance");
                }
                JsonObject withdrawal = record(form, "unique_key", "amountWithdraw", "balanceAfterWithdraw", "withdrawMethod", "withdrawNumber", "date", "time");
                withdrawal.addProperty("status", "processing");
                withdrawals.add(withdrawal);
                addPoints(user, -amount);
                return status(true, "Your withdrawal request has been received");
            }
            case "User/getWithdrawalSelnolix.php":
                return withData(status(true, ""), select(withdrawals, form.get("unique_key")));
            default:
                return null;
        }
    }

    /** Stores one pending bid for each digit and amount; a total above the user's points is refused. */
    private JsonObject placeBids(List<JsonObject> list, Map<String, String> form, List<String[]> entries) {
        JsonObject user = userByKey(form.get("betting_user"));
        if (user == null) {
            return status(false, "User not found");
        }
        int total = 0;
        for (String[] entry : entries) {
            total += Integer.parseInt(entry[1]);
        }
        if (total > user.get("points").getAsInt()) {
            return status(false, "Insufficient Balance");
        }
        for (String[] entry : entries) {
            JsonObject bid = record(form, "market_name", "market_bet_type", "play_type", "bet_date", "bet_time", "remaining_balance", "betting_user", "user_name", "user_uniId");
            bid.addProperty("id", String.valueOf(list.size() + 1));
            bid.addProperty("bet_digit", entry[0]);
            bid.addProperty("bet_amount", entry[1]);
            bid.addProperty("bet_status", "pending");
            list.add(bid);
        }
        addPoints(user, -total);
        return status(true, "Bid Placed Successfully");
    }

    private static List<String[]> betsOf(Map<String, String> form) {
        List<String[]> entries = new ArrayList<>();
        for (JsonElement bet : GSON.fromJson(form.get("bets"), JsonArray.class)) {
            entries.add(new String[]{bet.getAsJsonObject().get("digit").getAsString(), bet.getAsJsonObject().get("amount").getAsString()});
        }
        return entries;
    }

    private static Predicate<JsonObject> byMarket(Map<String, String> form) {
        return bid -> bid.get("market_name").getAsString().equals(form.get("market_name"))
                && bid.get("play_type").getAsString().equals(form.get("play_type"))
                && bid.get("bet_date").getAsString().equals(form.get("date"));
    }

    private JsonObject history(List<JsonObject> list, Map<String, String> form, Predicate<JsonObject> filter) {
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject bid : list) {
            if (bid.get("betting_user").getAsString().equals(form.get("unique_key")) && filter.test(bid)) {
                selected.add(bid);
            }
        }
        return withData(status(true, ""), selected);
    }

    private static List<JsonObject> select(List<JsonObject> list, String key) {
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject item : list) {
            if (item.get("unique_key").getAsString().equals(key)) {
                selected.add(item);
            }
        }
        return selected;
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonObject user : users) {
            if (user.get("mobile").getAsString().equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    public synchronized JsonObject userByKey(String key) {
        for (JsonObject user : users) {
            if (user.get("player_key").getAsString().equals(key)) {
                return user;
            }
        }
        return null;
    }

    private static void addPoints(JsonObject user, int amount) {
        user.addProperty("points", String.valueOf(user.get("points").getAsInt() + amount));
    }

    private static JsonObject status(boolean ok, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", String.valueOf(ok));
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject withData(JsonObject answer, List<JsonObject> data) {
        answer.add("data", array(data));
        return answer;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private static JsonObject record(Map<String, String> form, String... keys) {
        JsonObject record = new JsonObject();
        for (String key : keys) {
            record.addProperty(key, form.get(key));
        }
        return record;
    }

    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The banner images User/images/a1.png, a2.png, a3.png and Untitled.jpg, one plain colour each. */
    private static byte[] image(String path) throws IOException {
        Path file = Path.of("stubs/server/images", path.substring("User/images/".length()));
        return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }
}
