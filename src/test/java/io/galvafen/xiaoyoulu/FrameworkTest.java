/*
 * Checks the networking and config layer the app is built on, with no screen involved. It covers
 * how the response interceptor that Https.init registers turns a server status into an HttpError,
 * and how URLBuilder places path segments and parameters for GET and POST. It also checks that
 * HttpFactory routes a request to the stub server and calls back on the main looper, and that
 * Config values survive a newly created AppContext.
 */
package io.galvafen.xiaoyoulu;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import io.galvafen.library.Config;
import io.galvafen.library.core.http.HttpFactory;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.interceptor.HttpInterceptorManager;
import io.galvafen.library.core.http.request.HttpMethod;
import io.galvafen.library.core.http.request.HttpRequest;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.core.http.util.URLBuilder;
import io.galvafen.xiaoyoulu.dto.ImgUpLoadTokenDTO;
import io.galvafen.xiaoyoulu.util.Https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FrameworkTest extends AppTestBase {

    /**
     * The body is passed through every registered response interceptor. Without a prior
     * Https.init, nothing turns a status into an error.
     */
    private HttpResponse intercept(String body) throws HttpError {
        return HttpInterceptorManager.getInstance().response(new HttpResponse(body));
    }

    @Test
    public void httpsInterceptorTurnsOnlyANonZeroStatusIntoAnError() throws Exception {
        Https.init();
        try {
            // Status 3 becomes an HttpError that carries that code, the message field, and the
            // whole raw body.
            intercept("{\"status\":3,\"message\":\"密码错误\"}");
            fail("a non-zero status must become an HttpError");
        } catch (HttpError error) {
            assertEquals(3, error.getCode());
            assertEquals("密码错误", error.getMessage());
            assertEquals("{\"status\":3,\"message\":\"密码错误\"}", error.getResponse());
        }
        // A zero status, a missing status, an empty body and non-JSON text all pass through
        // unchanged. Only a non-zero status is turned into an error.
        for (String body : new String[]{"{\"status\":0,\"data\":1}", "{\"data\":1}", "", "not json"}) {
            assertEquals(body, intercept(body).getResponse());
        }
    }

    @Test
    public void urlBuilderAddsPathSegmentsAndParametersAsUserModuleUsesThem() {
        URLBuilder list = new URLBuilder("http://api.campus-alumni.example/v1/user/list/");
        // The single-argument append adds a path segment, while the two-argument append adds a
        // parameter. A null value is dropped, so "industry" appears nowhere. A space is encoded as
        // %20, not '+', and Chinese text is percent-encoded in UTF-8.
        list.append("2").append("20").append("is_same_school", "1").append("industry", null).append("keyword", "张 三");
        assertEquals("http://api.campus-alumni.example/v1/user/list/2/20?is_same_school=1&keyword=%E5%BC%A0%20%E4%B8%89",
                new HttpRequest(list, HttpMethod.GET).getUrl());
        HttpRequest post = new HttpRequest(list, HttpMethod.POST);
        // For POST, the same builder leaves the parameters out of the URL and puts them in the
        // body instead.
        assertEquals("http://api.campus-alumni.example/v1/user/list/2/20", post.getUrl());
        assertEquals("is_same_school=1&keyword=%E5%BC%A0%20%E4%B8%89", post.getBody());
        URLBuilder info = new URLBuilder("http://api.campus-alumni.example/v1/user/info").append("7");
        // The base has no trailing slash, so build inserts one before the segment. With a trailing
        // slash, as in the list URL, no second slash is added.
        assertEquals("http://api.campus-alumni.example/v1/user/info/7", info.build());
    }

    @Test
    public void requestGoesToTheStubServerAndAnswersOnTheMainThread() throws Exception {
        final Object[] answer = new Object[2];
        // The host in this URL is not the stub server's. The request is still answered by the stub
        // server, whose image domain points at the loopback host.
        HttpFactory.getHttpService().sendRequest(new HttpRequest("http://api.campus-alumni.example/v1/imgtoken", HttpMethod.GET),
                new HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        answer[0] = response.convert(ImgUpLoadTokenDTO.class);
                        // The looper is recorded inside the callback, so the test can show the
                        // callback ran on the main thread and not on the network thread.
                        answer[1] = Looper.myLooper();
                    }
                });
        waitFor(() -> answer[0] != null);
        assertSame(Looper.getMainLooper(), answer[1]);
        assertTrue(((ImgUpLoadTokenDTO) answer[0]).getData().getDomain().startsWith("127.0.0.1:"));

        final HttpError[] error = new HttpError[1];
        // Only onFailure is expected here. A path the stub server does not know comes back as code
        // 404.
        HttpFactory.getHttpService().sendRequest(new HttpRequest("http://api.campus-alumni.example/v1/no-such", HttpMethod.GET),
                new HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        fail("an unknown path must fail");
                    }

                    @Override
                    public void onFailure(HttpError e) {
                        error[0] = e;
                    }
                });
        waitFor(() -> error[0] != null);
        assertEquals(404, error[0].getCode());
    }

    @Test
    public void configIsKeptAcrossARestartOfTheAppObject() {
        AppContext first = AppContext.getInstance();
        Config.putString("some_key", "kept");
        Config.putBoolean("some_flag", true);

        // A second AppContext is attached to the same base context and created. It must replace
        // the old instance and still read back the values put before.
        AppContext restarted = new AppContext();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
                ClassParameter.from(Context.class, first.getBaseContext()));
        restarted.onCreate();
        assertSame(restarted, AppContext.getInstance());
        assertEquals("kept", Config.getString("some_key"));
        assertTrue(Config.getBoolean("some_flag", false));
    }
}
