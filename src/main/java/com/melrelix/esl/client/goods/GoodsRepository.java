/*
 * Sends goods-related API calls with the session token and publishes each outcome through a
 * LiveData that the view model exposes to the UI. Plain calls go through enqueueRequest straight
 * into a target holder. The goods update and the tag-label lookup use enqueueCallback with their
 * own handling: they route failures to errorLiveData and empty label results to the shared
 * empty-result holder. Store id and search keyword are kept as mutable state set by callers. Only
 * the goods update reads the storeId field; the other calls take a store id parameter.
 */
package com.melrelix.esl.client.goods;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrelix.esl.client.R;
import com.melrelix.esl.client.base.BaseRepository;
import com.melrelix.esl.client.base.ESLApplication;
import com.melrelix.esl.client.entity.EmptyResponse;
import com.melrelix.esl.client.entity.ErrorEntity;
import com.melrelix.esl.client.entity.GoodsTagLabel;
import com.melrelix.esl.client.entity.ModifyGoodsInfoBean;
import com.melrelix.esl.client.entity.SearchGoodsBean;
import com.melrelix.esl.client.entity.UsingScene;
import com.melrelix.esl.client.interfaces.OnNetRequestCallback;
import com.melrelix.esl.client.loading.ErrorHelper;
import com.melrelix.esl.client.net.api.ApiService;
import com.melrelix.esl.client.net.response.GoodsDetailBean;
import com.melrelix.esl.client.net.response.InnerNetRequestResponse;
import com.melrelix.esl.client.net.response.PrefixBean;
import com.melrelix.esl.client.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 商品仓库
 */
public class GoodsRepository extends BaseRepository {
    /**
     * Stays 0 until setStoreId is called.
     */
    private int storeId;
    private String searchKeyword = "";
    /**
     * The scene and prefix holders are created lazily by both their load and get methods, so
     * whichever runs first creates the single instance the other reuses.
     */
    private MutableLiveData<UsingScene> usingSceneData;
    private MutableLiveData<PrefixBean> prefixData;
    private MutableLiveData<ModifyGoodsInfoBean> modifyGoodsInfo = new MutableLiveData<>();
    private MutableLiveData<GoodsTagLabel.BodyBean> goodsTagLabel = new MutableLiveData<>();
    private MutableLiveData<SearchGoodsBean> searchGoods = new MutableLiveData<>();
    private MutableLiveData<InnerNetRequestResponse> innerResponse = new MutableLiveData<>();
    private ApiService api = getApiClient();

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    /**
     * Sends the unbind call for the tag's MAC. The result goes to innerResponse.
     */
    public void unbindTag(int storeId, String mac) {
        enqueueRequest(getApiClient().unbindTag(getToken(), storeId, mac), innerResponse);
    }

    /**
     * Uses the storeId field, so setStoreId must run first or the default 0 is sent.
     */
    public void requestModifyGoodsInfo(GoodsDetailBean bean) {
        // The reply is parsed by hand from the raw body instead of being mapped to a bean, because
        // the success and error shapes differ.
        enqueueCallback(api.updateGoods(getToken(), storeId, bean), new OnNetRequestCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // With no body, nothing is posted, so observers see neither a result nor an error.
                if (body == null) {
                    return;
                }
                try {
                    // string() reads the whole response body at once.
                    String result = body.string();
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "errcode" key makes get throw JSONException, which the catch below
                    // turns into an error entity.
                    int errcode = (Integer) jsonObject.get("errcode");
                    if (errcode == 200) {
                        JSONArray array = jsonObject.getJSONArray("list");
                        ModifyGoodsInfoBean goodsInfoBean = new ModifyGoodsInfoBean();
                        List<Integer> results = new ArrayList<>();
                        // Each element of "list" adds one integer to results, in server order.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = (JSONObject) array.get(i);
                            String itemJson = object.toString();
                            LogUtil.e("Goods", itemJson);
                            // 取每一项的第一个键，去掉引号后转为数字
                            String quotedKey = itemJson.substring(1, itemJson.indexOf(":"));
                            results.add(Integer.parseInt(quotedKey.substring(1, quotedKey.length() - 1)));
                        }
                        goodsInfoBean.setResult(results);
                        // postValue hands the value to observers on the main thread, whatever
                        // thread this callback runs on.
                        modifyGoodsInfo.postValue(goodsInfoBean);
                    } else {
                        String message;
                        // Known server codes map to localized strings; any other code falls back
                        // to the server's own "errmsg" text.
                        if (errcode == 10000430) {
                            message = ESLApplication.getInstance().getString(R.string.no_permission);
                        } else if (errcode == 10000304) {//10000304no data for tag erro code
                            message = ESLApplication.getInstance().getString(R.string.goods_no_tags);
                        } else if (errcode == 10000305) {//商品不属于无该模版
                            message = ESLApplication.getInstance().getString(R.string.no_exist_template);
                        } else if (errcode == 10000303) { //空模版
                            message = ESLApplication.getInstance().getString(R.string.empty_template);
                        } else if (errcode == 10000302) {//标签没导入
                            message = ESLApplication.getInstance().getString(R.string.no_import_tag);
                        } else if (errcode == 10000301) {//无网关
                            message = ESLApplication.getInstance().getString(R.string.tag_no_bind_gateway);
                        } else {
                            message = (String) jsonObject.get("errmsg");
                        }
                        // The error keeps the server code alongside the message, so observers can
                        // branch on it.
                        errorLiveData.postValue(new ErrorEntity(errcode, message));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    errorLiveData.postValue(new ErrorEntity(ErrorHelper.getErrorMessage(e), e));
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorLiveData.postValue(new ErrorEntity(ErrorHelper.getErrorMessage(e), e));
                }
            }
        });
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    //请求标签数据
    public void loadGoodsTagLabel(String goodsId, int storeId) {
        // Unlike requestModifyGoodsInfo, this uses the storeId argument, not the field.
        enqueueCallback(api.getGoodsTagLabel(getToken(), storeId, goodsId), new OnNetRequestCallback<GoodsTagLabel>() {
            @Override
            public void onSuccess(Call<GoodsTagLabel> call, Response<GoodsTagLabel> response) {
                LogUtil.e("ssssssssss", "请求成功");
                // A null body, null inner body, null data or an empty data list all count as
                // empty. This posts an EmptyResponse carrying the original request instead of a
                // label value.
                if (response.body() == null || response.body().getBody() == null || response.body().getBody().getData() == null || response.body().getBody().getData().size() == 0) {
                    LogUtil.e("ssssssssss", "call info:" + call.request().toString());
                    getEmptyResult().postValue(new EmptyResponse(call.request()));
                    LogUtil.e("ssssssssss", "请求empty");

                } else {
                    // Only a body with at least one data item reaches goodsTagLabel.
                    GoodsTagLabel.BodyBean body = response.body().getBody();
                    goodsTagLabel.postValue(body);
                    LogUtil.e("ssssssssss", "请求成功 " + body.getData().size());
                }
            }
        });
    }

    public int getStoreId() {
        return storeId;
    }

    String getSearchKeyword() {
        return searchKeyword;
    }

    public LiveData<ModifyGoodsInfoBean> getModifyGoodsInfo() {
        return modifyGoodsInfo;
    }

    public LiveData<GoodsTagLabel.BodyBean> getGoodsTagLabel() {
        return goodsTagLabel;
    }

    /**
     * This is the base repository's empty-result holder, the same one loadGoodsTagLabel posts to.
     */
    LiveData<EmptyResponse> getEmptyResponse() {
        return getEmptyResult();
    }

    public MutableLiveData<SearchGoodsBean> getSearchGoods() {
        return searchGoods;
    }

    //获取使用场景
    public void loadUsingScenes() {
        if (usingSceneData == null) {
            usingSceneData = new MutableLiveData<>();
        }
        // Results are posted into the same holder that getUsingScenes returns.
        enqueueRequest(api.getUsingScene(getToken()), usingSceneData);
    }

    public MutableLiveData<UsingScene> getUsingScenes() {
        if (usingSceneData == null) {
            usingSceneData = new MutableLiveData<>();
        }
        return usingSceneData;
    }

    //前缀
    public void loadPrefixes() {
        if (prefixData == null) {
            prefixData = new MutableLiveData<>();
        }
        // Results are posted into the same holder that getPrefixes returns.
        enqueueRequest(api.getPrefix(getToken()), prefixData);
    }

    public MutableLiveData<PrefixBean> getPrefixes() {
        if (prefixData == null) {
            prefixData = new MutableLiveData<>();
        }
        return prefixData;
    }

    public LiveData<InnerNetRequestResponse> getInnerResponse() {
        return innerResponse;
    }
}
