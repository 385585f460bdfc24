// Stand-in for the live-TV server that the app signs in to (run from the README, or started by the tests).
// Reads accounts.json, channels.json and version.json from the folder named on its command line and
// computes each answer from them: sign-in by username and password or by device id, the channel list
// with its guide for a valid session token, the version info and the update file, and password change.
// Answers: code 0, -2 no input, -10 wrong password, -11 unknown account, -12 disabled or expired.
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LiveServer {
    public final File dir;
    public final HttpServer http;
    public final Map<String, JsonObject> sessions = new HashMap<>();
    public final Iterable<JsonElement> accounts;

    public LiveServer(File dir, int port) throws IOException {
        this.dir = dir;
        accounts = read("accounts.json").getAsJsonArray();
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        LiveServer server = new LiveServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("live-TV stand-in server on http://localhost:" + server.http.getAddress().getPort() + "/");
    }

    public JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(new File(dir, name).toPath()));
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        try {
            body = path.startsWith("files/")
                    ? Files.readAllBytes(new File(new File(dir, "files"), new File(path).getName()).toPath())
                    : answer(path, form, exchange.getRequestHeaders().getFirst("Host")).toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
        } catch (IOException e) {
            body = new byte[0];
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public synchronized JsonObject answer(String path, Map<String, String> form, String host) throws IOException {
        JsonObject session = sessions.get(form.getOrDefault("token", ""));
        JsonObject out = new JsonObject();
        if (path.equals("login")) {
            return login(form.getOrDefault("username", ""), form.getOrDefault("password", ""), form.getOrDefault("device", ""));
        } else if (path.equals("channels")) {
            if (session != null) {
                out = read("channels.json").getAsJsonObject();
            }
            out.addProperty("code", session != null ? 0 : -1);
        } else if (path.equals("password")) {
            boolean right = session != null && session.get("password").getAsString().equals(form.get("old"));
            if (right) {
                session.addProperty("password", form.get("new"));
            }
            out.addProperty("code", right ? 0 : -10);
        } else if (path.equals("version")) {
            out = read("version.json").getAsJsonObject();
            JsonObject release = out.getAsJsonObject("release");
            // a bare file name is one of files/ here
            if (!release.get("url").getAsString().contains("://")) {
                release.addProperty("url", "http://" + host + "/files/" + release.get("url").getAsString());
            }
        } else {
            throw new FileNotFoundException(path);
        }
        return out;
    }

    public JsonObject login(String username, String password, String device) {
        JsonObject out = new JsonObject();
        out.addProperty("code", username.isEmpty() && device.isEmpty() ? -2 : -11);
        for (JsonElement element : accounts) {
            JsonObject account = element.getAsJsonObject();
            JsonObject user = account.getAsJsonObject("user");
            boolean found = username.isEmpty()
                    ? !device.isEmpty() && account.has("device") && device.equals(account.get("device").getAsString())
                    : username.equals(user.get("user_name").getAsString());
            if (!found) {
                continue;
            }
            if (!username.isEmpty() && !password.equals(account.get("password").getAsString())) {
                out.addProperty("code", -10);
                return out;
            }
            long now = System.currentTimeMillis();
            long end = user.get("EndTime").getAsLong();
            boolean valid = user.get("user_status").getAsInt() != 0 && (end <= 0 || end > now);
            out.addProperty("code", valid ? 0 : -12);
            out.add("user", user);
            out.add("service", account.get("service"));
            if (valid) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, account);
                out.addProperty("token", token);
                out.addProperty("time", now);
            }
            return out;
        }
        return out;
    }
}
