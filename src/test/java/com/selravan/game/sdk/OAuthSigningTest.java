/*
 * Checks OAuthConsumer signing and the OAuth text helpers against fixed inputs. Each signing test
 * first puts an Authorization header with a fixed timestamp and nonce on the request, and sign
 * keeps those values, so the signature it writes is repeatable and can be compared with a known
 * string. The written header is then read back with oauthHeaderToParamsMap to see which parameters
 * it carries and which it leaves to the URL or the body.
 */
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

    /**
     * Consumer key and secret plus token and token secret from the RFC 5849 example; the expected
     * signature depends on all four.
     */
    private static OAuthConsumer rfcConsumer() {
        OAuthConsumer consumer = new OAuthConsumer("dpf43f3p2l4k3l03", "kd24iq12o263ja94");
        consumer.setTokenWithSecret("nnpp935s01sl7vtp", "pfsferu6ol9j7j98");
        return consumer;
    }

    private static String pinned() {
        // realm is neither signed nor returned by oauthHeaderToParamsMap, so only the timestamp
        // and nonce take part.
        return "OAuth realm=\"http://photos.example.net/\", oauth_timestamp=\"1191242096\", oauth_nonce=\"kllo9940pd9333jh\"";
    }

    @Test
    public void signReproducesTheRfcExample() {
        Request request = new Request.Builder()
                .url("http://photos.example.net/photos?file=vacation.jpg&size=original")
                .header("Authorization", pinned())
                .build();

        String header = rfcConsumer().sign(request).header("Authorization");

        // Compared in its percent-encoded form, because oauthHeaderToParamsMap leaves header
        // values as they stand.
        assertEquals("tR3%2BTy81lMeYAr%2FFid0kMTYa%2FWM%3D", signature(header));
        HttpParameters written = OAuth.oauthHeaderToParamsMap(header);
        assertEquals("nnpp935s01sl7vtp", written.get("oauth_token").first());
        assertEquals("1191242096", written.get("oauth_timestamp").first());
        // The URL carries file and size, so the header doesn't.
        assertFalse(written.containsKey("file"));
    }

    private static Request post(String form) {
        // The explicit :80 is http's default port, which normalizeRequestUrl leaves out of the
        // base string.
        return new Request.Builder()
                .url("http://photos.example.net:80/photos")
                .header("Authorization", pinned())
                .header("Content-Type", "application/x-www-form-urlencoded")
                .post(RequestBody.create(form, MediaType.get("application/x-www-form-urlencoded")))
                .build();
    }

    private static String signature(String authorization) {
        return OAuth.oauthHeaderToParamsMap(authorization).get("oauth_signature").first();
    }

    @Test
    public void formBodyAndEncodedQueryTakePartInTheSignature() {
        // The RFC example's query re-encoded, with upper-case scheme and host, signs the same.
        Request reEncoded = new Request.Builder()
                .url("HTTP://Photos.Example.NET/photos?size=%6Friginal&file=vacation%2Ejpg")
                .header("Authorization", pinned())
                .build();
        // The same signature shows that scheme and host are lower-cased and that %6F and %2E in
        // the query sign the same as o and the dot.
        assertEquals("tR3%2BTy81lMeYAr%2FFid0kMTYa%2FWM%3D", signature(rfcConsumer().sign(reEncoded).header("Authorization")));

        // A form body is signed, and its parameters stay out of the header.
        String withForm = rfcConsumer().sign(post("size=original&file=vacation.jpg")).header("Authorization");
        String otherForm = rfcConsumer().sign(post("size=small&file=vacation.jpg")).header("Authorization");
        // Only the size value differs between the two bodies, so different signatures show that
        // the form parameters enter the base string.
        assertFalse(signature(withForm).equals(signature(otherForm)));
        assertFalse(OAuth.oauthHeaderToParamsMap(withForm).containsKey("size"));
    }

    @Test
    public void encodingAndHeaderParsingFollowTheRfc() {
        // Space, '+' and '*' are encoded, '~' is kept, and é becomes its two UTF-8 bytes %C3%A9.
        assertEquals("Ladies%20%2B%20Gentlemen%2A~%C3%A9", OAuth.percentEncode("Ladies + Gentlemen*~é"));
        assertEquals("", OAuth.percentEncode(null));
        // URLDecoder turns '+' into a space, and "flag", which has no '=', is stored with an empty
        // value.
        assertEquals("a b", OAuth.decodeForm("x=a+b&flag").get("x").first());
        assertEquals("", OAuth.decodeForm("x=a+b&flag").get("flag").first());
        assertTrue(OAuth.oauthHeaderToParamsMap(null).keySet().isEmpty());
        // A header with another scheme gives no parameters, just as null does.
        assertTrue(OAuth.oauthHeaderToParamsMap("Basic dXNlcjpwYXNz").keySet().isEmpty());
        assertFalse(OAuth.oauthHeaderToParamsMap(pinned()).containsKey("realm"));
    }
}
