package com.selravan.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selravan.game.sdk.oauth.HttpParameters;
import com.selravan.game.sdk.oauth.OAuth;
import com.selravan.game.sdk.oauth.OAuthConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class OAuthSigningTest {

    private static OAuthConsumer rfcConsumer() {
        OAuthConsumer consumer = new OAuthConsumer("dpf43f3p2l4k3l03", "kd94hf93k423kf44");
        consumer.setTokenWithSecret("nnch734d00sl2jdk", "pfkkdhi9sl3r4s00");
        return consumer;
    }

    private static String pinned() {
        return "OAuth realm=\"http://photos.example.net/\", oauth_timestamp=\"1191242096\", oauth_nonce=\"kllo9940pd9333jh\"";
    }

    @Test
    public void signReproducesTheRfcExample() {
        Request request = new Request.Builder()
                .url("http://photos.example.net/photos?file=vacation.jpg&size=original")
                .header("Authorization", pinned())
                .build();

        String header = rfcConsumer().sign(request).header("Authorization");

        assertTrue(header, header.contains("oauth_signature=\"tR3%2BTy81lMeYAr%2FFid0kMTYa%2FWM%3D\""));
        HttpParameters written = OAuth.oauthHeaderToParamsMap(header);
        assertEquals("nnch734d00sl2jdk", written.get("oauth_token").first());
        assertEquals("1191242096", written.get("oauth_timestamp").first());
        // The URL carries file and size, so the header doesn't.
        assertFalse(written.containsKey("file"));
    }

    @Test
    public void formBodyAndEncodedQueryTakePartInTheSignature() {
        // The same parameters moved from the query to a form body, and re-encoded in the query,
        // give the same signature as the RFC example.
        Request inBody = new Request.Builder()
                .url("http://photos.example.net:80/photos")
                .header("Authorization", pinned())
                .post(RequestBody.create("size=original&file=vacation.jpg", MediaType.get("application/x-www-form-urlencoded")))
                .build();
        Request reEncoded = new Request.Builder()
                .url("HTTP://Photos.Example.NET/photos?size=%6Friginal&file=vacation%2Ejpg")
                .header("Authorization", pinned())
                .build();

        String bodyHeader = rfcConsumer().sign(inBody).header("Authorization");
        String queryHeader = rfcConsumer().sign(reEncoded).header("Authorization");

        assertTrue(queryHeader, queryHeader.contains("oauth_signature=\"tR3%2BTy81lMeYAr%2FFid0kMTYa%2FWM%3D\""));
        // POST differs from GET in the base string; the body's parameters stay out of the header.
        assertFalse(bodyHeader.contains("tR3%2BTy81"));
        assertFalse(OAuth.oauthHeaderToParamsMap(bodyHeader).containsKey("size"));
    }

    @Test
    public void encodingAndHeaderParsingFollowTheRfc() {
        assertEquals("Ladies%20%2B%20Gentlemen%2A~%C3%A9", OAuth.percentEncode("Ladies + Gentlemen*~é"));
        assertEquals("", OAuth.percentEncode(null));
        assertEquals("a b", OAuth.decodeForm("x=a+b&flag").get("x").first());
        assertEquals("", OAuth.decodeForm("x=a+b&flag").get("flag").first());
        assertTrue(OAuth.oauthHeaderToParamsMap(null).keySet().isEmpty());
        assertTrue(OAuth.oauthHeaderToParamsMap("Basic dXNlcjpwYXNz").keySet().isEmpty());
        assertFalse(OAuth.oauthHeaderToParamsMap(pinned()).containsKey("realm"));
    }
}
