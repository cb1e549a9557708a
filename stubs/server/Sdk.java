/*
 * Stand-in for the club's REST back end (which can't be had): the SDK services behind adding a
 * card. OAuth access tokens (password grant), the session's current membership, and credit-card
 * tokenization (Luhn check, card type from the number). Errors come as HTTP 4xx with an OAuth-style
 * body, as the app's SDK clients expect.
 */
package server;

import com.google.gson.JsonObject;
import com.valvira.integration.sdk.model.AccessToken;
import com.valvira.integration.sdk.model.CreditCardTokenization;
import com.valvira.integration.sdk.model.response.SessionUserResponseTO;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static server.StubServer.Call;
import static server.StubServer.Fail;
import static server.StubServer.data;
import static server.StubServer.obj;
import static server.StubServer.on;
import static server.StubServer.params;
import static server.StubServer.string;

final class Sdk {

    private static final class Session {
        Seed.Member member;
        long until;
    }

    private static final Map<String, Session> sessions = new HashMap<>();
    /** Card token → {card number, card type}. */
    private static final Map<String, String[]> cards = new HashMap<>();

    private Sdk() {
    }

    static void register() {
        on("/oauth/access-token", null, AccessToken.class, (q, c) -> accessToken(params(c.body)));
        // The two request DTOs have no getters: their one field is read from the JSON.
        on("/darwin/user/memberships/current", JsonObject.class, SessionUserResponseTO.class, (q, c) -> {
            if (Seed.membership(session(c).member, string(q, "membershipNumber")) == null) {
                throw new Fail(403, "access_denied", "The membership does not belong to this user.");
            }
            return obj();
        });
        on("/tokenize/creditCards", JsonObject.class, CreditCardTokenization.class, (q, c) -> {
            session(c);
            String number = String.valueOf(string(q, "cardNumber")).replaceAll("[ -]", "");
            String type = type(number);
            if (type == null || !luhn(number)) {
                throw new Fail(400, "verification_declined", "The card number is not valid.");
            }
            String token = "tok_" + UUID.randomUUID().toString().replace("-", "");
            cards.put(token, new String[] { number, type });
            return obj("cardToken", token, "cardType", type, "offline", false);
        });
    }

    private static Object accessToken(Map<String, String> form) throws Fail {
        Seed seed = data();
        Seed.Member m = seed.user(form.get("username"));
        if (!"password".equals(form.get("grant_type")) || !seed.clientSecret.equals(form.get("client_secret"))
                || m == null || !m.password.equals(form.get("password"))) {
            throw new Fail(401, "access_denied", "Bad credentials");
        }
        Session session = new Session();
        session.member = m;
        session.until = System.currentTimeMillis() + seed.tokenSeconds * 1000L;
        String token = UUID.randomUUID().toString();
        sessions.put(token, session);
        return obj("access_token", token, "token_type", "bearer", "expires_in", seed.tokenSeconds, "scope", form.get("scope"));
    }

    /** The session of the call's "Bearer <token>" Authorization. */
    private static Session session(Call c) throws Fail {
        String auth = String.valueOf(c.authorization);
        Session session = sessions.get(auth.substring(auth.indexOf(' ') + 1));
        if (session == null || session.until < System.currentTimeMillis()) {
            throw new Fail(401, "access_denied", "The access token is not valid.");
        }
        return session;
    }

    /** {card number, card type} of a token this server gave, or null. */
    static String[] card(String token) {
        return cards.get(token);
    }

    private static String type(String number) {
        if (number.matches("3[47]\\d{13}")) {
            return "AX";
        } else if (number.matches("3(0[0-5]|[68]\\d)\\d{11}")) {
            return "DC";
        } else if (number.matches("6(011|5\\d\\d)\\d{12}")) {
            return "DS";
        } else if (number.matches("5[1-5]\\d{14}")) {
            return "MC";
        } else if (number.matches("4\\d{12}(\\d{3})?")) {
            return "VS";
        }
        return null;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
