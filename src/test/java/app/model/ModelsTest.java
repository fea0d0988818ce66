/*
 * Parses the model classes with a plain Gson. It covers SettingsResponse with nested layout,
 * endpoints, ad config and extras; AdResponse.Config in both directions; Session from app.model2;
 * and TimedSnapshotImpl's expiry check. Fields missing from the JSON keep the values the classes
 * set themselves rather than Gson's zero values.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.model2.Session;
import app.model3.SettingsResponse;

import com.google.gson.Gson;

import data.model.TimedSnapshotImpl;

import org.junit.Test;

public class ModelsTest {

    final Gson gson = new Gson();

    @Test
    public void settingsDataParsesWithNestedPartsAndLayoutDefaults() {
        SettingsResponse settings = gson.fromJson("{\"data\":{\"timeout\":30,\"layout\":{\"title\":\"T\"},"
                + "\"endpoints\":{\"endpointUrl\":\"u\",\"session\":{\"region\":\"eu\"}},"
                + "\"adConfig\":{\"range\":{\"min\":2}},\"extras\":{\"k\":\"v\"}}}", SettingsResponse.class);
        assertEquals(30, settings.data.timeout);
        assertEquals("T", settings.data.layout.title);
        // columns 1 and rows 2 are absent from the JSON, so these are the layout's own defaults
        // surviving the parse.
        assertEquals(1, settings.data.layout.columns);
        assertEquals(2, settings.data.layout.rows);
        assertEquals("u", settings.data.endpoints.endpointUrl);
        assertEquals("eu", settings.data.endpoints.session.region);
        assertEquals(2, settings.data.adConfig.range.min);
        assertEquals("v", settings.data.extras.get("k"));
    }

    @Test
    public void configParsesAndWritesBack() {
        String json = "{\"label\":\"L\",\"range\":{\"max\":5,\"min\":1},\"options\":{\"a\":true},"
                + "\"rules\":{\"r\":[{\"min\":1,\"max\":2,\"name\":\"n\"}]},\"weight\":{\"value\":0.5}}";
        AdResponse.Config config = gson.fromJson(json, AdResponse.Config.class);
        assertEquals(5, config.range.max);
        assertEquals(true, config.options.get("a"));
        assertEquals("n", config.rules.get("r").get(0).name);
        // Writing the config out and parsing it again keeps the weight 0.5.
        assertEquals(0.5f, gson.fromJson(gson.toJson(config), AdResponse.Config.class).weight.value, 0f);
    }

    @Test
    public void model2KeepsDefaultsAndReadsNestedParts() {
        Session session = gson.fromJson("{\"title\":\"hi\",\"sender\":{\"email\":\"e\"},"
                + "\"details\":{\"port\":80,\"tags\":[\"a\"]}}", Session.class);
        assertEquals("hi", session.title);
        assertEquals("e", session.sender.email);
        assertEquals(80, session.details.port);
        // contentType "" and priority 0 come from the class, since the JSON has neither field.
        assertEquals("", session.contentType);
        assertEquals(0, session.priority);
    }

    @Test
    public void snapshotExpiresAfterItsTime() {
        // The expiry time is 100: isExpiredAt is false at exactly 100 and true from 101, so the
        // bound is strict.
        TimedSnapshotImpl snapshot = new TimedSnapshotImpl(100L, null, null, null, 0, 0);
        assertFalse(snapshot.isExpiredAt(100L));
        assertTrue(snapshot.isExpiredAt(101L));
    }
}
