/*
 * Checks GoodsRepository and GoodsDataSource without any screen. Repo subclasses the repository
 * for two reasons: getApiClient can be swapped for a Retrofit client whose interceptor answers
 * every call with the body in answer, and the errorLiveData channel becomes readable. save sets
 * answer, fires requestModifyGoodsInfo and waits until either a result or an error has been
 * posted. The paging test leaves answer null, so its requests reach the server at BASE. It calls
 * loadInitial and loadAfter directly, with anonymous callbacks that record what they received.
 */
package com.melrelix.esl.client.goods;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import com.melrelix.esl.client.AppTest;
import com.melrelix.esl.client.entity.ErrorEntity;
import com.melrelix.esl.client.net.api.ApiService;
import com.melrelix.esl.client.net.response.GoodsDetailBean;
import com.melrelix.esl.client.util.SharedPreferencesUtil;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** GoodsRepository's save results and error codes; NetPagingDataSource's page keys as GoodsDataSource uses them. */
public class GoodsRulesTest extends AppTest {

    private static final MediaType JSON = MediaType.parse("application/json");
    /** The body the server answers to a goods save; null lets the ESL stand-in answer. */
    private String answer;

    /** The app's repository, its error channel opened to the test. */
    private class Repo extends GoodsRepository {
        @Override
        public ApiService getApiClient() {
            // With answer null, the normal client is used, which is how the paging test reaches
            // the server at BASE.
            if (answer == null) {
                return super.getApiClient();
            }
            // The interceptor never calls chain.proceed, so no request leaves the process. Every
            // call, whatever its path, gets status 200 with the current answer as JSON.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                    .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(JSON, answer)).build()).build();
            // Retrofit requires a base URL, but the interceptor answers before any connection to
            // it is made.
            return new Retrofit.Builder().baseUrl(BASE).client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
        }

        /**
         * Exposes errorLiveData so a test can tell a failed save from a successful one.
         */
        MutableLiveData<ErrorEntity> errors() {
            return errorLiveData;
        }
    }

    /** Saves goods against a server answering body; returns the per-tag codes, or the error code and message. */
    private String save(String body) {
        // answer is read inside getApiClient, so it is set before the repository is built and the
        // request made.
        answer = body;
        Repo repo = new Repo();
        repo.setStoreId(1);
        repo.requestModifyGoodsInfo(new GoodsDetailBean());
        waitUntil("answer to " + body,
                () -> repo.errors().getValue() != null || repo.getModifyGoodsInfo().getValue() != null);
        ErrorEntity error = repo.errors().getValue();
        // For example, a list of three per-tag entries yields their codes in order, "[200,
        // 10000301, 10000303]". An errcode answer yields the code and the message joined by a
        // space.
        return error == null ? repo.getModifyGoodsInfo().getValue().getResult().toString()
                : error.getErrorCode() + " " + error.getErrorMsg();
    }

    @Test
    public void saveResultsAndErrorCodesBecomeMessages() {
        assertEquals("[200, 10000301, 10000303]", save("{\"errcode\":200,\"list\":[{\"200\":\"AC233FD00001\"},"
                + "{\"10000301\":\"AC233FD00002\"},{\"10000303\":\"AC233FD00003\"}]}"));
        // Each known errcode is expected to be replaced by its own message, while the unknown
        // 10000999 keeps the errmsg from the body, "Goods are locked".
        String[][] cases = {
                {"10000430", "No permission"},
                {"10000304", "No tag is bound to these goods"},
                {"10000305", "The template does not exist"},
                {"10000303", "The template is empty"},
                {"10000302", "The tag has not been imported"},
                {"10000301", "The tag has no gateway"},
                {"10000999", "Goods are locked"},
        };
        for (String[] c : cases) {
            assertEquals(c[0] + " " + c[1], save("{\"errcode\":" + c[0] + ",\"errmsg\":\"Goods are locked\"}"));
        }
    }

    private static String page(List<GoodsDetailBean> rows, Integer next) {
        return rows.size() + " rows from " + rows.get(0).getLabel1() + ", next " + next;
    }

    private static String initial(GoodsDataSource source) {
        // A one-element array lets the anonymous callback hand back a result; "no page" remains if
        // neither onResult is called.
        String[] got = {"no page"};
        source.loadInitial(new PageKeyedDataSource.LoadInitialParams<>(10, false),
                new PageKeyedDataSource.LoadInitialCallback<Integer, GoodsDetailBean>() {
                    @Override
                    public void onResult(List<GoodsDetailBean> rows, int position, int total, Integer prev, Integer next) {
                        // Records a call to the counted onResult, which none of the expected
                        // strings allow, so using it fails the test.
                        got[0] = "with counts";
                    }

                    @Override
                    public void onResult(List<GoodsDetailBean> rows, Integer prev, Integer next) {
                        got[0] = page(rows, next) + ", previous " + prev;
                    }
                });
        // Returns as soon as loadInitial returns, so a page shows here only if the callback ran
        // synchronously inside it.
        return got[0];
    }

    private static String after(GoodsDataSource source, int key) {
        String[] got = {"no page"};
        source.loadAfter(new PageKeyedDataSource.LoadParams<>(key, 10),
                new PageKeyedDataSource.LoadCallback<Integer, GoodsDetailBean>() {
                    @Override
                    public void onResult(List<GoodsDetailBean> rows, Integer next) {
                        got[0] = page(rows, next);
                    }
                });
        return got[0];
    }

    @Test
    public void pagesStartAtOneAndEndAfterTheLastWhileFailuresReachTheErrorChannel() throws Exception {
        signIn("root", "root123");
        OkHttpClient http = new OkHttpClient();
        // Each PUT adds one goods row labelled G13 to G21; the response is closed so its
        // connection is released.
        for (int i = 13; i <= 21; i++) {   // store 1 then holds 21 goods: 3 pages
            http.newCall(new Request.Builder().url(BASE + "/V1/goods?storeId=1")
                    .header("Authorization", SharedPreferencesUtil.getSaveDataFromSP(context, SharedPreferencesUtil.TOKEN))
                    .put(RequestBody.create(JSON, "{\"id\":\"G" + i + "\",\"barcode\":\"G" + i + "\",\"label1\":\"G" + i + "\"}"))
                    .build()).execute().close();
        }
        Repo repo = new Repo();
        repo.setStoreId(1);
        GoodsDataSource source = new GoodsDataSource(repo);
        // Keys are page numbers: the initial page is 1, with next 2 and no previous. Page 2 points
        // to 3, and page 3 holds only the 21st row, so next is null and paging stops.
        assertEquals("10 rows from A001, next 2, previous null", initial(source));
        assertEquals("10 rows from A011, next 3", after(source, 2));
        assertEquals("1 rows from G21, next null", after(source, 3));
        // The keyword narrows the next loadInitial on the same source to one match, which fits in
        // a single page, so next is null.
        repo.setSearchKeyword("tea");
        assertEquals("1 rows from A002, next null, previous null", initial(source));

        // With an unknown token, the first-page request fails. No onResult is called, and the
        // failure is posted to the repository's error channel instead; it arrives later, hence the
        // wait.
        SharedPreferencesUtil.saveDataToSP(context, SharedPreferencesUtil.TOKEN, "expired");
        GoodsDataSource expired = new GoodsDataSource(repo);
        assertEquals("no page", initial(expired));
        waitUntil("first page's error", () -> repo.errors().getValue() != null);
        assertEquals("Full authentication is required: unknown token", repo.errors().getValue().getErrorMsg());
    }
}
