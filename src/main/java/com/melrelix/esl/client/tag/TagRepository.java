/*
 * Sends tag-related API calls, each carrying getToken() from the base repository, and delivers the
 * results through one LiveData per request kind. Most calls hand the Retrofit call and its
 * LiveData to enqueueRequest. queryTagByMac instead maps the server error code into a
 * NetRequestResult itself. Callers start a query, then observe the matching getter, which always
 * holds the latest result of that kind.
 */
package com.melrelix.esl.client.tag;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.BaseRepository;
import com.melrelix.esl.client.entity.NetRequestResult;
import com.melrelix.esl.client.entity.TagUpdateBean;
import com.melrelix.esl.client.interfaces.OnNetRequestCallback;
import com.melrelix.esl.client.net.api.ApiClient;
import com.melrelix.esl.client.net.response.GoodsByTagMac;
import com.melrelix.esl.client.net.response.GoodsDetailBean;
import com.melrelix.esl.client.net.response.InnerNetRequestResponse;
import com.melrelix.esl.client.net.response.PrefixBean;
import com.melrelix.esl.client.net.response.TagBoundInfo;
import com.melrelix.esl.client.net.response.TagTemplate;
import com.melrelix.esl.client.net.response.TagUpdateResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class TagRepository extends BaseRepository {

    private MutableLiveData<PrefixBean> prefixData;
    private MutableLiveData<TagBoundInfo> boundInfoData;
    private MutableLiveData<TagUpdateResponse> updateData;
    private MutableLiveData<NetRequestResult<GoodsDetailBean>> goodsData;
    private MutableLiveData<InnerNetRequestResponse> innerData;
    private MutableLiveData<TagTemplate> templateData;
    private Gson gson;

    public TagRepository() {
        prefixData = new MutableLiveData<>();
        boundInfoData = new MutableLiveData<>();
        updateData = new MutableLiveData<>();
        goodsData = new MutableLiveData<>();
        innerData = new MutableLiveData<>();
        templateData = new MutableLiveData<>();
        gson = new Gson();
    }

    public void queryBoundInfo(int storeId, String macAddress) {
        Call<TagBoundInfo> call = getApiClient().getTagBoundInfo(getToken(), storeId, macAddress);
        enqueueRequest(call, boundInfoData);
    }

    public void updateTag(TagUpdateBean bean) {
        // The bean is serialized to JSON with Gson and wrapped in a request body by the ApiClient
        // singleton.
        String json = gson.toJson(bean);
        RequestBody body = ApiClient.getInstance().createJsonBody(json);
        Call<TagUpdateResponse> call = getApiClient().updateTagLabel(getToken(), body);
        enqueueRequest(call, updateData);
    }

    public void queryTagByMac(String macAddress) {
        Call<GoodsByTagMac> call = getApiClient().getGoodsByTagMac(getToken(), macAddress);
        enqueueCallback(call, new OnNetRequestCallback<GoodsByTagMac>() {
            @Override
            public void onSuccess(Call<GoodsByTagMac> call, Response<GoodsByTagMac> response) {
                GoodsByTagMac resp = response.body();
                NetRequestResult<GoodsDetailBean> result = new NetRequestResult<>();
                // Error code 10000330 becomes a failure carrying the not_bind_tag string resource,
                // and 200 becomes a success carrying the body. Any other code posts the result as
                // constructed, with none of these fields set.
                if (resp.getErrcode() == 10000330) {
                    result.setErrorCode(resp.getErrcode());
                    result.setSuccess(false);
                    result.setStrRes(R.string.not_bind_tag);
                } else if (resp.getErrcode() == 200) {
                    result.setErrorCode(resp.getErrcode());
                    result.setSuccess(true);
                    result.setData(resp.getBody());
                }
                // postValue is used because LiveData accepts it from any thread.
                goodsData.postValue(result);
            }
        });
    }

    public void unbindTag(int storeId, String macAddress) {
        Call<InnerNetRequestResponse> call = getApiClient().unbindTag(getToken(), storeId, macAddress);
        enqueueRequest(call, innerData);
    }

    public void loadTemplates(int storeId, String mac) {
        // Only storeId and mac vary; every call passes the same fixed 1, 10 and empty string.
        Call<TagTemplate> call = getApiClient().getTagTemplates(getToken(), 1, 10, mac, storeId, "");
        enqueueRequest(call, templateData);
    }

    public LiveData<TagBoundInfo> getBoundInfo() {
        return boundInfoData;
    }

    public LiveData<TagUpdateResponse> getUpdateResult() {
        return updateData;
    }

    /**
     * Returns the mutable type; TagViewModel narrows it to LiveData for its callers.
     */
    public MutableLiveData<NetRequestResult<GoodsDetailBean>> getGoodsDetail() {
        return goodsData;
    }

    public LiveData<InnerNetRequestResponse> getInnerResult() {
        return innerData;
    }

    public LiveData<TagTemplate> getTemplate() {
        return templateData;
    }
}
