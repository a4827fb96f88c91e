package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stands in for the news servers:
 * GET https://api.health-app.example/v4/healthcarenews answers the stored news rows (data/news.json:
 * the health categories and the five "general" tabs);
 * GET https://newsapi.org/v1/articles?source=S&sortBy=B&apiKey=K answers source S's articles
 * (data/news_articles.json), newest first for sortBy=latest, in the newsapi v1 shape; the key is
 * required but not checked;
 * GET http://www.health-site.example/rss/NAME.xml answers the RSS 2.0 feed data/news_rss_NAME.xml.
 */
final class NewsRoutes implements Route {
    @Override
    public MockResponse serve(Call call) throws Exception {
        if (!call.method.equals("GET")) return null;
        if (call.is("GET", "api.health-app.example", "/v4/healthcarenews")) {
            return Call.json(Call.data("news.json"));
        }
        if (call.is("GET", "newsapi.org", "/v1/articles")) {
            return articles(call.query.get("source"), call.query.get("sortBy"), call.query.get("apiKey"));
        }
        if (call.host.equals("www.health-site.example") && call.segments.size() == 2 && call.segment(0).equals("rss")) {
            String name = call.segment(1);
            Path file = Paths.get(System.getProperty("stub.data", "stubs/server/data"), "news_rss_" + name);
            if (!name.matches("[a-z0-9-]+\\.xml") || !Files.exists(file)) return Call.text(404, "no such feed");
            return new MockResponse().setHeader("Content-Type", "application/rss+xml; charset=utf-8")
                    .setBody(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        }
        return null;
    }

    private static MockResponse articles(String source, String sortBy, String apiKey) throws Exception {
        // Any non-empty key is accepted here, unlike newsapi.org, which answers a key it does not
        // know with a 401 error whose code is apiKeyInvalid.
        if (apiKey == null || apiKey.isEmpty()) {
            return Call.json(401, error("apiKeyMissing", "Your API key is missing."));
        }
        JsonObject all = Call.data("news_articles.json").getAsJsonObject();
        if (source == null || !all.has(source)) {
            return Call.json(400, error("sourceDoesntExist", "The news source you've selected doesn't exist."));
        }
        List<JsonElement> list = new ArrayList<>();
        all.getAsJsonArray(source).forEach(list::add);
        if ("latest".equals(sortBy)) {
            // ISO-8601 UTC times sort as text
            list.sort((a, b) -> b.getAsJsonObject().get("publishedAt").getAsString()
                    .compareTo(a.getAsJsonObject().get("publishedAt").getAsString()));
        }
        JsonArray articles = new JsonArray();
        list.forEach(articles::add);
        JsonObject body = new JsonObject();
        body.addProperty("status", "ok");
        body.addProperty("source", source);
        body.addProperty("sortBy", sortBy == null ? "top" : sortBy);
        body.add("articles", articles);
        // newsapi sends a missing author as null, which Call's Gson would leave out
        return Call.json(new GsonBuilder().serializeNulls().create().toJson(body));
    }

    private static JsonObject error(String code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("status", "error");
        e.addProperty("code", code);
        e.addProperty("message", message);
        return e;
    }
}
