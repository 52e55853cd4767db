/*
 * Holds the shared OAuth signing and HTTP client state for the social API, and builds ready-made
 * request objects for it. initialize() must run before any request is signed: it creates the
 * two-legged consumer and the client builder, and it clears the cached three-legged consumer. Each
 * factory method fills in a request's target (a guid such as "@me" or a person id, a selector, an
 * app id, paging and the method) and returns it unsent. The request's execute() later calls back
 * into signRequest and getOkHttpClient.
 */
package com.selravan.game.sdk.osapi;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.SelravanUserInfo;
import com.selravan.game.sdk.oauth.HttpParameters;
import com.selravan.game.sdk.oauth.OAuthConsumer;
import com.selravan.game.sdk.oauth.OAuthMessageSigner;
import com.selravan.game.sdk.osapi.ignorelist.SelravanIgnorelistRequest;
import com.selravan.game.sdk.osapi.makeRequest.SelravanMakeRequest;
import com.selravan.game.sdk.osapi.model.SelravanPayment;
import com.selravan.game.sdk.osapi.payment.SelravanPaymentRequest;
import com.selravan.game.sdk.osapi.people.SelravanPeopleRequest;
import com.selravan.game.sdk.osapi.thumbnail.SelravanThumbnailRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class SelravanApi {
    /**
     * These static fields are shared by every request and stay null until initialize() runs.
     */
    private static OkHttpClient.Builder _okHttpClientBuilder;
    private static OAuthConsumer _twoLeggedOauthConsumer;
    private static OAuthConsumer _threeLeggedOauthConsumer;

    public static void initialize() {
        _twoLeggedOauthConsumer = SelravanSdk.newOAuthConsumerInstance();
        // Clearing this makes the next three-legged signing rebuild the consumer from the current
        // token and user id.
        _threeLeggedOauthConsumer = null;

        // Every environment keeps the platform's certificate and hostname checks.
        _okHttpClientBuilder = SelravanSdk.getDefaultOkHttpClient();
    }

    private static OAuthConsumer getThreeLeggedConsumer() {
        // The consumer is built on first use and then reused, so the token, secret and requestor
        // id it captures stay fixed until initialize() clears it again.
        if (_threeLeggedOauthConsumer == null) {
            // Set the xoauth_requestor_id for three legged params
            _threeLeggedOauthConsumer = SelravanSdk.newOAuthConsumerInstance();
            _threeLeggedOauthConsumer.setMessageSigner(new OAuthMessageSigner());
            // The token pair is copied from the SDK's main consumer at this moment.
            _threeLeggedOauthConsumer.setTokenWithSecret(
                    SelravanSdk.getOAuthConsumer().getToken(),
                    SelravanSdk.getOAuthConsumer().getTokenSecret());
            final HttpParameters xoauthParam = new HttpParameters();
            // The current user id is attached as an additional OAuth parameter on this consumer.
            xoauthParam.put("xoauth_requestor_id", SelravanUserInfo.getUserId());
            _threeLeggedOauthConsumer.setAdditionalParameters(xoauthParam);
        }

        return _threeLeggedOauthConsumer;
    }

    /**
     * The flag picks the consumer. Any failure is rethrown unchecked, including a signing error or
     * a null consumer when initialize() has not run, so execute() does not have to declare it.
     */
    public static Request signRequest(Request request, boolean isThreeLegged) {
        try {
            if (isThreeLegged) {
                return getThreeLeggedConsumer().sign(request);
            } else {
                return _twoLeggedOauthConsumer.sign(request);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the builder rather than a client, and execute() builds a new client from it on each
     * call.
     */
    public static OkHttpClient.Builder getOkHttpClient() {
        return _okHttpClientBuilder;
    }

    public static SelravanPeopleRequest requestProfile() {
        final SelravanPeopleRequest req = new SelravanPeopleRequest(true);
        req.setGuid("@me");
        req.setSelector("@self");
        return req;
    }

    public static SelravanPeopleRequest requestFriends() {
        final SelravanPeopleRequest req = new SelravanPeopleRequest(true);
        req.setGuid("@me");
        req.setSelector("@friends");
        return req;
    }

    /**
     * Factories that take a person id pass false to the constructor.
     */
    public static SelravanPeopleRequest requestPerson(String pid) {
        final SelravanPeopleRequest req = new SelravanPeopleRequest(false);
        req.setGuid(pid);
        req.setSelector("@self");
        return req;
    }

    public static SelravanPeopleRequest requestFriends(String pid) {
        final SelravanPeopleRequest req = new SelravanPeopleRequest(false);
        req.setGuid(pid);
        req.setSelector("@friends");
        return req;
    }

    /**
     * startIndex and count set the page of the list. For example, 0 and 20 ask for the first
     * twenty entries.
     */
    public static SelravanIgnorelistRequest requestIgnorelist(int startIndex, int count) {
        final SelravanIgnorelistRequest req = new SelravanIgnorelistRequest(true);
        req.setGuid("@me");
        req.setSelector("@all");
        req.setStartIndex(startIndex);
        req.setCount(count);
        req.setMethod("GET");
        return req;
    }

    /**
     * Same guid and selector as the list call, but a target pid narrows the lookup to one user.
     */
    public static SelravanIgnorelistRequest checkIgnoredUser(String target) {
        final SelravanIgnorelistRequest req = new SelravanIgnorelistRequest(true);
        req.setGuid("@me");
        req.setSelector("@all");
        req.setPid(target);
        req.setMethod("GET");
        return req;
    }

    public static SelravanIgnorelistRequest requestIgnorelist(String pid, int startIndex, int count) {
        final SelravanIgnorelistRequest req = new SelravanIgnorelistRequest(false);
        req.setMethod("GET");
        req.setGuid(pid);
        req.setSelector("@all");
        req.setStartIndex(startIndex);
        req.setCount(count);
        return req;
    }

    public static SelravanIgnorelistRequest checkIgnoredUserBy(String pid, String target) {
        final SelravanIgnorelistRequest req = new SelravanIgnorelistRequest(false);
        req.setMethod("GET");
        req.setGuid(pid);
        req.setSelector("@all");
        req.setPid(target);
        return req;
    }

    /**
     * setPid takes a list, so the single id is wrapped in a one-element list.
     */
    public static SelravanThumbnailRequest requestThumbnail(String pid, String size) {
        final SelravanThumbnailRequest req = new SelravanThumbnailRequest(false);
        req.setAppId("@app");

        List<String> list = new ArrayList<>();
        list.add(pid);
        req.setPid(list);

        req.setSize(size);
        return req;
    }

    /**
     * The POST method makes execute() send the request's parameters as a JSON body with no query
     * string.
     */
    public static SelravanPaymentRequest postPayment(SelravanPayment payment) {
        final SelravanPaymentRequest req = new SelravanPaymentRequest(true);
        req.setMethod("POST");
        req.setGuid("@me");
        req.setSelector("@self");
        req.setAppId("@app");
        req.setPayment(payment);

        return req;
    }

    /**
     * A GET read of one payment, by its id, for the given person.
     */
    public static SelravanPaymentRequest requestPayment(String pid, String paymentId) {
        final SelravanPaymentRequest req = new SelravanPaymentRequest(false);
        req.setMethod("GET");
        req.setGuid(pid);
        req.setSelector("@self");
        req.setAppId("@app");
        req.setPaymentId(paymentId);

        return req;
    }

    /**
     * Unlike the other factories, this one uses the no-argument constructor and sets no method
     * here.
     */
    public static SelravanMakeRequest postMakeRequest(String callBackUrl, HashMap<String, String> postData) {
        SelravanMakeRequest req = new SelravanMakeRequest();
        req.setCallbackUrl(callBackUrl);
        req.setPostData(postData);
        return req;
    }
}
