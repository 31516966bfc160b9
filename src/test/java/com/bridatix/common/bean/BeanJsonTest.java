/*
 * Uses Gson to check the JSON shapes the beans depend on, plus one piece of timing arithmetic. The
 * server page is read into BaseBean, whose own data holds a second data list of
 * PhotoAlbumBean.DataBean rows. A CollectionBean is written to JSON and read back as a
 * CollectionSqlBean, so the two classes must keep matching field names. TotalLayer's end time is
 * worked out from a plain LSOEffect and LSOLayer.
 */
package com.bridatix.common.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOLayer;

import org.junit.Test;

/** The JSON shapes the template list and the collection store rest on. */
public class BeanJsonTest {

    @Test
    public void templatePageReadsTheServersFieldNames() {
        String json = "{\"code\":200,\"msg\":\"success\",\"data\":{\"data\":[{\"id\":6,\"categoryId\":3,"
                + "\"title\":\"海边\",\"isDynamic\":0,\"isNew\":1,\"thumbUrl\":\"https://img.media-host.example/t.png\","
                + "\"sourceUrl\":\"https://cdn-store.example/template/pic01.zip\",\"videoUrl\":\"\","
                + "\"foregroundUrl\":\"f.png\",\"backgroundUrl\":\"b.png\"}]}}";
        // The anonymous TypeToken subclass keeps the generic argument, so Gson knows the inner
        // type of data and does not fall back to maps.
        BaseBean<PhotoAlbumBean> page = new Gson().fromJson(json, new TypeToken<BaseBean<PhotoAlbumBean>>() {
        }.getType());

        assertEquals(200, page.getCode());
        PhotoAlbumBean.DataBean item = page.getData().getData().get(0);
        assertEquals(6, item.getId());
        assertEquals(3, item.getCategoryId());
        assertEquals(1, item.getIsNew());
        assertEquals("https://img.media-host.example/t.png", item.getThumbUrl());
        assertEquals("https://cdn-store.example/template/pic01.zip", item.getSourceUrl());
        assertEquals("b.png", item.getBackgroundUrl());
        // a template from the server is a list row, not an ad row
        assertFalse(item.isAdvert());
        // The two-argument constructor is the only way shown to build an advert row; rows read
        // from JSON do not count as adverts.
        assertTrue(new PhotoAlbumBean.DataBean(true, "").isAdvert());
    }

    @Test
    public void collectionRowReadsBackAsTheStoredCollection() {
        // The id is 4L and the item id 12; the long value 1234L at the end is the timestamp read
        // back below.
        CollectionBean row = new CollectionBean(null, 4L, 12, 3, "海边", "d", 0, 1, 0, 0, "thumb", "src",
                "video", "small", "pic01", "", false, true, 1234L);
        row.setFilePath("/cache/uncompress/pic01");
        row.setHasDownloaded(true);

        // Gson matches by field name and ignores fields it cannot find, so a renamed field would
        // come back empty instead of causing an error; the assertions below are what catch that.
        CollectionSqlBean stored = new Gson().fromJson(new Gson().toJson(row), CollectionSqlBean.class);

        assertEquals(Long.valueOf(4L), stored.getId());
        assertEquals(12, stored.getItemId());
        assertEquals("/cache/uncompress/pic01", stored.getFilePath());
        assertEquals("pic01", stored.getTemplateFileName());
        assertTrue(stored.getHasDownloaded());
        assertTrue(stored.getIsVideo());
        assertEquals(1234L, stored.getTimestamp());
    }

    @Test
    public void effectEndsAtItsStartPlusItsOwnDuration() {
        LSOEffect effect = new LSOEffect();
        effect.setStartTimeOfComp(1_000_000);
        effect.setDisplayDurationUs(3_000_000);
        LSOLayer influenced = new LSOLayer();
        influenced.setDisplayDurationUs(10_000_000);

        // The end is the effect's start plus its own duration: 1,000,000 + 3,000,000 = 4,000,000
        // µs. The influenced layer's 10,000,000 plays no part in it.
        assertEquals(4_000_000, new TotalLayer(effect, influenced).getCutEndTime());
    }
}
