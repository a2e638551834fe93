/*
 * Each test starts an initialised game, calls SzBaseApi directly and captures the answers in
 * TestHost.Reply. A code requested for reset verifies only with the right digits and only while
 * the server's code lifetime allows it. A request signed with a key other than the product's sends
 * no mail.
 */
package com.draleza.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draleza.sdk.TestHost;
import com.draleza.sdk.TestHost.Reply;
import com.draleza.sdk.core.request.SzBaseApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's code rules that the register, reset and binding jobs rest on, through SzBaseApi. */
@RunWith(RobolectricTestRunner.class)
public class VerificationCodeRulesTest {

    @Test
    public void aSentCodeVerifiesOnlyWhenRightAndFresh() throws Exception {
        TestHost.startInitialisedGame();
        SzBaseApi api = new SzBaseApi();
        String mail = "rules@example.com";
        TestHost.server().createAccount(mail, "1", "secret1");

        Reply sent = new Reply();
        api.asynRequestEmailVerCode("reset", mail, sent);
        assertTrue(sent.await().success);
        // The secret key and timestamp from the send reply must go back with each verification.
        String key = sent.response.response.getString("secret_key");
        String time = sent.response.response.getString("timestamp");
        // The code is read from the stub server's record rather than from a mailbox.
        String code = TestHost.server().latestCode(mail);

        Reply wrong = new Reply();
        // Picks a six-digit code certain to differ from the real one and expects code -101.
        api.asynVerEmailCode(mail, code.equals("000000") ? "111111" : "000000", key, time, wrong);
        assertFalse(wrong.await().success);
        assertEquals(-101, wrong.response.code);

        // Lifetime zero makes the same right code stale, answered with -252; restoring 600 seconds
        // lets it verify, so neither the wrong nor the stale try used the code up.
        TestHost.server().setCodeLifetimeSeconds(0);
        Reply stale = new Reply();
        api.asynVerEmailCode(mail, code, key, time, stale);
        assertEquals(-252, stale.await().response.code);

        TestHost.server().setCodeLifetimeSeconds(600);
        Reply right = new Reply();
        api.asynVerEmailCode(mail, code, key, time, right);
        assertTrue(right.await().success);
    }

    @Test
    public void aRequestSignedWithAnotherKeyIsRefused() throws Exception {
        TestHost.startInitialisedGame();
        // Overwrites the key the SDK signs requests with, after init has already succeeded with
        // the right one.
        SzOpenApi.getInstance().cpKey = "not-the-products-key";

        Reply sent = new Reply();
        new SzBaseApi().asynRequestEmailVerCode("register", "sign@example.com", sent);

        assertFalse(sent.await().success);
        // The refused request must not reach the outbox: no mail went to this address.
        assertTrue(TestHost.server().outbox().stream().noneMatch(c -> c.to().equals("sign@example.com")));
    }
}
