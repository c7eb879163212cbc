/*
 * Checks the local backend's own rules over HTTP, without the app. It covers card and nearby
 * listings with their age, distance, search, gender and sort filters, the paired swipe records and
 * how mutual likes become matches, and profile lookups, including an unknown id. Each test
 * restarts the backend so it starts from the same seed, and every expected name order comes from
 * that seeded data.
 */
package com.bribevik.desimatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The backend stand-in's rules that the app's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * Bandra's position as a JSON fragment spliced into request bodies; the latitude is a number
     * and the longitude a quoted string, so the backend must accept both forms.
     */
    private static final String BANDRA = "\"latitude\":19.0596,\"longitude\":\"72.8295\"";

    @Before
    public void setUp() throws Exception {
        Backend.restart();
    }

    /**
     * Keeps the reply's row order, so the assertions check ordering as well as membership.
     */
    private static List<String> names(JSONObject reply) throws Exception {
        List<String> names = new ArrayList<>();
        JSONArray rows = reply.getJSONArray("msg");
        for (int i = 0; i < rows.length(); i++) {
            names.add(rows.getJSONObject(i).getString("fullname"));
        }
        return names;
    }

    /**
     * Sends a/b first and b/a second, so a is the first writer of the pair.
     */
    private static void pair(String method, String a, String b, String json) throws Exception {
        Backend.call(method, "db/Match/" + a + "/" + b, json);
        Backend.call(method, "db/Match/" + b + "/" + a, json);
    }

    @Test
    public void cardsLeaveOutTheUserTheBlockedAndTheSwipedAndKeepTheFilters() throws Exception {
        // A 0 to 75 age range and 10000 km leave only the exclusions in force: the asking user,
        // blocked users and users already swiped.
        assertEquals(List.of("Ravi", "Vikram", "Neha", "Arjun"),
                names(Backend.post("card", "{\"userid\":\"1001\"," + BANDRA + ",\"age_min\":\"0\",\"age_max\":\"75\",\"distance\":\"10000\"}")));
        // Ages 30 to 40 within 12 km of Bandra.
        JSONObject near = Backend.post("card", "{\"userid\":\"1001\"," + BANDRA + ",\"age_min\":\"30\",\"age_max\":\"40\",\"distance\":\"12\"}");
        assertEquals(List.of("Ravi", "Vikram"), names(near));
        // Distances come back as text with one decimal and a KM suffix; Ravi, the first row, is
        // 7.3 km from Bandra.
        assertEquals("7.3 KM", near.getJSONArray("msg").getJSONObject(0).getString("distance"));
        // Without a position every distance is unknown and no distance limit applies.
        JSONObject nowhere = Backend.post("card", "{\"userid\":\"1005\",\"latitude\":\"null\",\"age_min\":\"0\",\"age_max\":\"75\",\"distance\":\"1\"}");
        assertEquals("NAN KM", nowhere.getJSONArray("msg").getJSONObject(0).getString("distance"));
        // Each row carries the asking user's own block flag.
        assertEquals("1", nowhere.getJSONArray("msg").getJSONObject(0).getString("block"));

        // Once 1001 dislikes 1003, Vikram drops out of 1001's cards; this request also carries no
        // position.
        pair("PUT", "1001", "1003", "{\"type\":\"dislike\",\"match\":\"false\"}");
        assertEquals(List.of("Ravi", "Neha", "Arjun"),
                names(Backend.post("card", "{\"userid\":\"1001\",\"age_min\":\"0\",\"age_max\":\"75\",\"distance\":\"10000\"}")));
    }

    @Test
    public void nearbySearchesFiltersAndSorts() throws Exception {
        String base = "{\"userid\":\"1001\"," + BANDRA + ",\"age_min\":\"0\",\"age_max\":\"75\",\"distance\":\"999999999\"";
        // "RAV" finds Ravi, so the name search ignores case and matches part of the name.
        assertEquals(List.of("Ravi"), names(Backend.post("nearby", base + ",\"search\":\"RAV\",\"gender\":\"all\"}")));
        assertEquals(List.of("Ravi", "Vikram", "Arjun"), names(Backend.post("nearby", base + ",\"search\":\"all\",\"gender\":\"Male\"}")));
        // sortage and sortdistance reorder the same four rows; a search of "" or "all" applies no
        // name filter.
        assertEquals(List.of("Neha", "Arjun", "Ravi", "Vikram"), names(Backend.post("nearby", base + ",\"search\":\"all\",\"sortage\":\"age\"}")));
        assertEquals(List.of("Ravi", "Vikram", "Neha", "Arjun"), names(Backend.post("nearby", base + ",\"search\":\"\",\"sortdistance\":\"distance\"}")));
    }

    @Test
    public void swipePairsRecordTheActorAndMutualLikesMatch() throws Exception {
        // Vikram likes Arjun: no match until Arjun likes him back.
        pair("PUT", "1003", "1006", "{\"type\":\"like\",\"match\":\"false\"}");
        assertEquals("like", Backend.swipe("1003", "1006"));
        assertEquals("", Backend.swipe("1006", "1003"));
        // The reverse like uses POST rather than PUT; once both sides like, both swipe records
        // read match.
        pair("POST", "1006", "1003", "{\"type\":\"like\",\"match\":\"false\"}");
        assertEquals("match", Backend.swipe("1003", "1006"));
        assertEquals("match", Backend.swipe("1006", "1003"));
        assertEquals("match", Backend.post("ismatch", "{\"userid\":\"1006\",\"myid\":\"1003\"}").getJSONArray("msg")
                .getJSONObject(0).getString("matchstatus"));
        // The raw tree keeps the match flag as the string "true" under Match/1003/1006.
        JSONObject tree = Backend.state().getJSONObject("tree").getJSONObject("Match");
        assertEquals("true", tree.getJSONObject("1003").getJSONObject("1006").getString("match"));
        // matchRows unwraps each row to its matchid_name object, so names reads the other user's
        // fullname.
        assertEquals(List.of("Arjun"), names(matchRows("1003")));

        // Arjun takes his like back: the match ends and UPDATEMATCH does not restore it.
        pair("POST", "1006", "1003", "{\"match\":\"false\"}");
        Backend.post("updatematch", "{\"userid\":\"1003\"}");
        assertEquals("", Backend.swipe("1006", "1003"));
        assertEquals("like", Backend.swipe("1003", "1006"));
        // Removing a pair takes back the first writer's swipe.
        pair("DELETE", "1003", "1006", null);
        assertEquals("", Backend.swipe("1003", "1006"));
    }

    private static JSONObject matchRows(String userid) throws Exception {
        // Replaces each row in place with its nested matchid_name object and returns the same
        // reply, so the shared names helper can read fullname from it.
        JSONObject reply = Backend.post("matches", "{\"userid\":\"" + userid + "\"}");
        JSONArray rows = reply.getJSONArray("msg");
        for (int i = 0; i < rows.length(); i++) {
            rows.put(i, rows.getJSONObject(i).getJSONObject("matchid_name"));
        }
        return reply;
    }

    @Test
    public void profilesAndUnknownUsers() throws Exception {
        JSONObject vikram = Backend.post("userdetail", "{\"userid\":\"1003\",\"myid\":\"1001\"}").getJSONArray("msg").getJSONObject(0);
        // A user without pictures gets a single placeholder entry instead of an empty gallery.
        assertEquals("[{\"success\":\"no gallery\"}]", vikram.getJSONArray("galleryimage").toString());
        JSONObject ravi = Backend.post("userdetail", "{\"userid\":\"1002\",\"myid\":\"1004\"}").getJSONArray("msg").getJSONObject(0);
        // userdetail reports the status between userid and myid; 1002 and 1004 are matched in the
        // seed.
        assertEquals("match", ravi.getString("matchstatus"));
        assertTrue(ravi.getJSONArray("galleryimage").getJSONObject(0).getString("gallery").endsWith("/image/ravi1.png"));
        // Both profile endpoints answer an unknown id with code "error".
        assertEquals("error", Backend.post("userdata", "{\"userid\":\"9999\"}").getString("code"));
        assertEquals("error", Backend.post("userdetail", "{\"userid\":\"9999\"}").getString("code"));
    }
}
