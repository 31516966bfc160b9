package stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The template feed pages through one filtered list: category/type filter first, then page/limit. */
public class StubServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    private static List<Integer> ids(String query) throws Exception {
        URL url = new URL("https://api.example/api/photo-album/template?" + query);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            JsonObject body = JsonParser.parseReader(in).getAsJsonObject();
            assertEquals(200, body.get("code").getAsInt());
            List<Integer> ids = new ArrayList<>();
            JsonArray data = body.getAsJsonObject("data").getAsJsonArray("data");
            data.forEach(item -> ids.add(item.getAsJsonObject().get("id").getAsInt()));
            return ids;
        }
    }

    @Test
    public void pagesTheFilteredTemplates() throws Exception {
        assertEquals(List.of(1, 2), ids("is_dynamic=1&category_id=1&page=1&limit=2"));
        assertEquals(List.of(3), ids("is_dynamic=1&category_id=1&page=2&limit=2"));
        assertEquals(List.of(), ids("is_dynamic=1&category_id=1&page=3&limit=2"));
        assertEquals(List.of(1, 4), ids("is_dynamic=1&is_recommend=1&page=1&limit=20"));
        assertEquals(List.of(6), ids("is_dynamic=0&is_recommend=1&page=1&limit=20"));
    }
}
