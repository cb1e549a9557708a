/*
 * Stand-in for the club's REST back end (which can't be had): log-in and the app-version check.
 */
package server;

import com.google.gson.JsonObject;
import com.valvira.integration.rest.dto.alert.CheckAppVerRequestTO;
import com.valvira.integration.rest.dto.alert.CheckAppVerResponseTO;
import com.valvira.integration.rest.dto.login.LoginResponseTO;

import static server.StubServer.Fail;
import static server.StubServer.data;
import static server.StubServer.obj;
import static server.StubServer.on;
import static server.StubServer.string;

final class Sessions {

    private Sessions() {
    }

    static void register() {
        // LoginRequestTO has no getters: its two fields are read from the JSON.
        on("/gw/login", JsonObject.class, LoginResponseTO.class,
                (q, c) -> login(string(q, "userName"), string(q, "password")));
        on("/gw/2.0/getMobileVersionInfo", CheckAppVerRequestTO.class, CheckAppVerResponseTO.class,
                (q, c) -> obj("android", data().appVersion));
    }

    /** The member's login answer when the credentials are right. */
    private static Object login(String userName, String password) throws Fail {
        Seed.Member m = data().user(userName);
        if (m == null || !m.password.equals(password)) {
            throw new Fail("ERR0730", "The user name or password you entered is not correct.");
        }
        if (m.troubleLoggingIn) {
            throw new Fail("ERR5444", "We are having trouble logging you in. Please contact us.");
        }
        return m.login;
    }
}
