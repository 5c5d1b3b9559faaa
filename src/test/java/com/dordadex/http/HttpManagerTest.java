/*
 * Calls HttpManager against the backend through JsonCallback subclasses and checks which callback
 * each answer ends in: onSuccess with a parsed body, onError with a message and code, or
 * onLoginException. Result stores what each callback received. Its await polls the finished flag
 * through waitFor, which idles the main looper, so each test can make calls one after another.
 * Logging in stores the issued token, and UserUtils.getAuth and the next request's Authorization
 * header are checked against it.
 */
package com.dordadex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybefen.clustersdk.SdkTestCase;
import com.cybefen.clustersdk.bean.LoginResultBean;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.http.update.bean.VerifyingLoginResult;
import com.dordadex.user.UserUtils;
import com.cybefen.stub.StubBackend;
import com.lzy.okgo.model.Response;

import org.junit.Test;

import java.util.concurrent.Callable;

public class HttpManagerTest extends SdkTestCase {

    /** Records which callback a request ended in. */
    static class Result<T> extends JsonCallback<T> {
        /**
         * Each field keeps its default unless its callback ran, so a null body or error shows that
         * path was not taken.
         */
        volatile T body;
        volatile String error;
        volatile int code;
        volatile VerifyingLoginResult loginException;
        volatile boolean finished;

        @Override
        public void onSuccess(Response<T> response) {
            body = response.body();
        }

        @Override
        public void onError(String errorMsg, int code) {
            error = errorMsg;
            this.code = code;
        }

        @Override
        public void onLoginException(VerifyingLoginResult result) {
            // super runs first, so the base class's own handling of the result still happens.
            super.onLoginException(result);
            loginException = result;
        }

        @Override
        public void onFinish() {
            // finished is set last in this method, after the base class's onFinish.
            super.onFinish();
            finished = true;
        }

        /**
         * False if the request has not finished within 10 s.
         */
        boolean await() {
            return waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return finished;
                }
            });
        }
    }

    @Test
    public void loginParsesTheBeanAndTheIssuedTokenGoesOnTheNextCall() {
        backend.addAccount("http_user1", "pass123", null);
        // The trailing {} makes an anonymous subclass, so LzyResponse<LoginResultBean> stays
        // readable in its generic superclass at runtime; a plain instance would lose it through
        // erasure.
        Result<LzyResponse<LoginResultBean>> login = new Result<LzyResponse<LoginResultBean>>() {
        };
        HttpManager.userLogin("http_user1", "pass123", login);
        assertTrue(login.await());
        assertEquals(0, login.body.code);
        assertEquals(backend.account("http_user1").slug, login.body.data.getSlug());
        String token = backend.tokenOf("http_user1");
        // Login alone stores the token the backend issued; no other call sets it.
        assertEquals(token, UserUtils.getAuth());

        Result<LzyResponse<LoginResultBean>> info = new Result<LzyResponse<LoginResultBean>>() {
        };
        HttpManager.userInfo(info);
        assertTrue(info.await());
        // The header carries the raw token, with no scheme prefix.
        assertEquals(token, backend.lastRequest("/v1/info").header("Authorization"));
        assertEquals(backend.account("http_user1").slug, info.body.data.getSlug());
    }

    @Test
    public void updateInfoSendsTheCodeAndBindsThePhone() {
        backend.addAccount("http_user5", "pass123", null);
        Result<LzyResponse<LoginResultBean>> login = new Result<LzyResponse<LoginResultBean>>() {
        };
        HttpManager.userLogin("http_user5", "pass123", login);
        assertTrue(login.await());
        Result<SimpleResponse> sms = new Result<SimpleResponse>() {
        };
        HttpManager.userBindPhoneSms("13800000005", sms);
        assertTrue(sms.await());
        Result<SimpleResponse> update = new Result<SimpleResponse>() {
        };
        // The code is read only after the SMS request finished, so it is the one just issued to
        // that phone.
        HttpManager.userUpdateInfo(UserUtils.getAuth(), "1001", "13800000005", "http_user5", "pass123", 1,
                backend.lastCode("13800000005"), update);
        assertTrue(update.await());
        // A null error means onError never ran.
        assertEquals(null, update.error);
        assertEquals("13800000005", backend.account("http_user5").tel);
    }

    @Test
    public void serverErrorReachesOnErrorWithItsMessageAndCode() {
        backend.addAccount("http_user2", "pass123", null);
        Result<LzyResponse<LoginResultBean>> login = new Result<LzyResponse<LoginResultBean>>() {
        };
        HttpManager.userLogin("http_user2", "wrong", login);
        assertTrue(login.await());
        // A failed login leaves body null and reports the backend's message and FAIL_CODE through
        // onError.
        assertEquals(null, login.body);
        assertEquals("密码错误", login.error);
        assertEquals(StubBackend.FAIL_CODE, login.code);
    }

    @Test
    public void loginExceptionBodyReachesOnLoginExceptionAlone() {
        backend.addAccount("http_user3", "pass123", "13800000003");
        backend.addAccount("http_user4", "pass123", "13800000003");
        // Two accounts share one phone, and the login check makes this login answer with a body
        // listing both.
        backend.setLoginCheck("http_user3", "account", false, "http_user3", "http_user4");
        Result<LzyResponse<LoginResultBean>> login = new Result<LzyResponse<LoginResultBean>>() {
        };
        HttpManager.userLogin("http_user3", "pass123", login);
        assertTrue(login.await());
        // The login-exception body reaches onLoginException, and onError is not called.
        assertEquals(null, login.error);
        assertEquals(2, login.loginException.getUsers().size());
        assertEquals("account", login.loginException.getType());
    }
}
