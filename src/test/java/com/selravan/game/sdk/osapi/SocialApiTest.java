/*
 * Calls the people, ignore-list, thumbnail and makeRequest APIs after signing in as player 1001
 * through the splash. signedIn performs that sign-in once per process, using the running flag as
 * its guard, and each test calls it first. The ids helpers reduce responses to id lists, so pages
 * and filters compare as plain lists. The makeRequest test runs a local HTTP server as the game
 * server, then checks what reaches it and how many security tokens are fetched.
 */
package com.selravan.game.sdk.osapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selravan.game.example.MainGameActivity;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.ignorelist.SelravanIgnorelistRequest;
import com.selravan.game.sdk.osapi.ignorelist.SelravanIgnorelistResponse;
import com.selravan.game.sdk.osapi.makeRequest.SelravanMakeResponse;
import com.selravan.game.sdk.osapi.model.SelravanIgnorelistItem;
import com.selravan.game.sdk.osapi.model.SelravanPerson;
import com.selravan.game.sdk.osapi.people.SelravanPeopleRequest;
import com.selravan.game.sdk.osapi.people.SelravanPeopleResponse;
import com.selravan.game.sdk.osapi.thumbnail.SelravanThumbnailRequest;
import com.selravan.game.sdk.osapi.thumbnail.SelravanThumbnailResponse;
import com.selravan.game.stubs.Device;
import com.selravan.game.stubs.PortalStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * People, ignore lists, thumbnails and makeRequest, called as the game calls them once the player
 * (Aster, 1001) is in.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialApiTest {

    /** A real sign-in through the splash, once for the process. */
    static void signedIn() throws Exception {
        // Once the game is running the sign-in is kept, so later callers, PaymentTest among them,
        // skip the launch.
        if (SelravanSdk.isGameRunning) {
            return;
        }
        PortalStandIn.start().setCustomPromotions(false);
        Device.wifiUp();
        Device.storeFile("sdk_autologin_token", "auto-aster");
        Device.launch();
        // Starting the game activity is the sign that the sign-in finished.
        assertEquals(MainGameActivity.class.getName(), Device.nextStartedActivity().getComponent().getClassName());
    }

    private static List<String> ids(SelravanPeopleResponse response) {
        List<String> ids = new ArrayList<>();
        for (SelravanPerson person : response.getPersons()) {
            ids.add(person.getId());
        }
        return ids;
    }

    private static List<String> ids(SelravanIgnorelistResponse response) {
        List<String> ids = new ArrayList<>();
        for (SelravanIgnorelistItem item : response.getIgnorelist()) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void peopleOfThePlayerAndOfOthers() throws Exception {
        signedIn();

        // Called without an id, it returns the signed-in player; the response's error message is
        // shown if the call fails.
        SelravanPeopleResponse profile = SelravanApi.requestProfile().execute();
        assertTrue(profile.getErrorMessage(), profile.isSuccess());
        assertEquals(1, profile.getTotalResults());
        SelravanPerson me = profile.getPersons().get(0);
        assertEquals("1001", me.getId());
        assertEquals("Aster", me.getNickname());
        assertEquals("1990-04-12", new SimpleDateFormat("yyyy-MM-dd").format(me.getBirthday()));
        assertEquals("Utrecht", me.getAddresses().getRegion());
        assertEquals("http://cdn-updater.portal.example/thumbnails/1001-normal.png", me.getThumbnailUrl());
        assertEquals(36, me.getAge());
        // All three friends, listed in id order.
        assertEquals(List.of("1002", "1003", "1005"), ids(SelravanApi.requestFriends().execute()));
        // Eda (1005) has no auto-login token, so not the app.
        SelravanPeopleRequest withApp = SelravanApi.requestFriends();
        withApp.setHasApp(true);
        SelravanPeopleResponse playing = withApp.execute();
        assertEquals(List.of("1002", "1003"), ids(playing));
        assertEquals(2, playing.getTotalResults());

        assertEquals("Cato", SelravanApi.requestPerson("1003").execute().getPersons().get(0).getNickname());
        // With the owner id given, startIndex 1 and count 1 return only the second friend. The
        // total still counts all three, and itemsPerPage reports the count asked for.
        SelravanPeopleRequest secondPage = SelravanApi.requestFriends("1001");
        secondPage.setStartIndex(1);
        secondPage.setCount(1);
        SelravanPeopleResponse page = secondPage.execute();
        assertEquals(List.of("1003"), ids(page));
        assertEquals(3, page.getTotalResults());
        assertEquals(1, page.getItemsPerPage());
    }

    @Test
    public void ignoreListsPagedAndChecked() throws Exception {
        signedIn();

        // Start 1 and count 1: the player's list holds two entries, and this page holds only the
        // second, 1003.
        SelravanIgnorelistResponse mine = SelravanApi.requestIgnorelist(1, 1).execute();
        assertEquals(List.of("1003"), ids(mine));
        assertEquals(2, mine.getTotalResults());
        assertEquals(1, mine.getItemsPerPage());

        // checkIgnoredUser returns the checked id when the player ignores that user, and otherwise
        // an empty list with a total of 0.
        SelravanIgnorelistResponse ignored = SelravanApi.checkIgnoredUser("1004").execute();
        assertEquals(List.of("1004"), ids(ignored));
        assertEquals(1, ignored.getTotalResults());
        SelravanIgnorelistResponse notIgnored = SelravanApi.checkIgnoredUser("1002").execute();
        assertEquals(List.of(), ids(notIgnored));
        assertEquals(0, notIgnored.getTotalResults());

        // Player 1003's own list contains 1001, and checkIgnoredUserBy(1003, 1001) confirms it.
        assertEquals(List.of("1001"), ids(SelravanApi.requestIgnorelist("1003", 0, 10).execute()));
        assertEquals(List.of("1001"), ids(SelravanApi.checkIgnoredUserBy("1003", "1001").execute()));
    }

    @Test
    public void thumbnailOfAPlayer() throws Exception {
        signedIn();

        // SIZE_LARGE selects the "-large" file in the returned URL.
        SelravanThumbnailResponse response = SelravanApi.requestThumbnail("1002", SelravanThumbnailRequest.SIZE_LARGE).execute();

        assertEquals(1, response.getThumbnails().size());
        assertEquals("1002", response.getThumbnails().get(0).getId());
        assertEquals("http://cdn-updater.portal.example/thumbnails/1002-large.png", response.getThumbnails().get(0).getUrl());
    }

    @Test
    public void makeRequestReachesTheGameServerWithOneSecurityToken() throws Exception {
        signedIn();
        // Port 0 lets the system pick a free port, which is read back to build the callback URL.
        HttpServer gameServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gameServer.createContext("/score", exchange -> {
            // Replies with the viewer-id header followed by the raw request body. The test can
            // then see both the header the SDK adds and how it encoded the form.
            byte[] reply = ("viewer=" + exchange.getRequestHeaders().getFirst("X-Selravan-Viewer-Id") + "&"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // The status is 201 rather than 200, so the test can show that the destination's own
            // code is passed through.
            exchange.sendResponseHeaders(201, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        gameServer.start();
        try {
            String callback = "http://localhost:" + gameServer.getAddress().getPort() + "/score";
            HashMap<String, String> postData = new HashMap<>();
            // The value contains '&' and '=', which must be encoded so they are not read as extra
            // fields.
            postData.put("score", "42&bonus=7");

            // Two calls to the same callback; the second must reuse the security token from the
            // first.
            SelravanMakeResponse first = SelravanApi.postMakeRequest(callback, postData).execute();
            SelravanMakeResponse second = SelravanApi.postMakeRequest(callback, postData).execute();

            assertTrue(first.getErrorMessage(), first.isSuccess());
            assertEquals(201, first.getDestinationResponseCode());
            // The game server reads the value whole: the '&' and '=' in it are encoded.
            assertEquals("viewer=1001&score=42%26bonus%3D7", first.getDestinationResponseBody());
            assertEquals(201, second.getDestinationResponseCode());
            // The token is kept for 24 h: the second call asks for none.
            assertEquals(1, PortalStandIn.start().commandCount("UserSt"));
        } finally {
            // Stops the server even when an assertion fails, so its port and thread are released.
            gameServer.stop(0);
        }
    }
}
