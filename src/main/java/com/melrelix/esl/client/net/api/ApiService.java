/*
 * Declares the server's REST endpoints as Retrofit calls, each returning a Call to be executed or
 * enqueued. Every call except login sends the given token as its Authorization header value. The
 * Gson converter parses responses into the response beans, except updateGoods, which returns the
 * raw ResponseBody. Request bodies are either a Gson-serialized bean or a prebuilt RequestBody.
 */
package com.melrelix.esl.client.net.api;

import com.melrelix.esl.client.entity.GoodsTagLabel;
import com.melrelix.esl.client.entity.StoreInfoEntity;
import com.melrelix.esl.client.entity.UsingScene;
import com.melrelix.esl.client.net.response.GoodsByTagMac;
import com.melrelix.esl.client.net.response.GoodsDetailBean;
import com.melrelix.esl.client.net.response.GoodsEntity;
import com.melrelix.esl.client.net.response.InnerNetRequestResponse;
import com.melrelix.esl.client.net.response.LoginDataBean;
import com.melrelix.esl.client.net.response.PrefixBean;
import com.melrelix.esl.client.net.response.SingleTemplateEntity;
import com.melrelix.esl.client.net.response.StoreData;
import com.melrelix.esl.client.net.response.TagBoundInfo;
import com.melrelix.esl.client.net.response.TagTemplate;
import com.melrelix.esl.client.net.response.TagUpdateResponse;
import com.melrelix.esl.client.net.response.TemplateEntity;
import com.melrelix.esl.client.net.response.UserInfoBean;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit Api Service.
 *
 */
public interface ApiService {

    /**
     * Relative path, which resolves the same as a leading-slash path because the base URL's path
     * is "/".
     */
    @GET("V1/sence/using")
    Call<UsingScene> getUsingScene(@Header("Authorization") String token);

    /**
     * storeId is written into the path segment, for example V1/stores/7 for storeId 7.
     */
    @GET("V1/stores/{storeId}")
    Call<StoreInfoEntity> getStore(@Header("Authorization") String token, @Path("storeId") int storeId);

    /**
     * The fixed query string puts fuzy and color with empty values on every request. Retrofit
     * appends page, size, storeId, screening and inch after them.
     */
    @GET("/V1/template?fuzy=&color=")
    Call<TemplateEntity> getTemplates(@Header("Authorization") String token, @Query("page") int page,
                                          @Query("size") int size, @Query("storeId") int storeId, @Query("screening") int screening, @Query("inch") int inch);

    /**
     * If fuzzy is null, Retrofit leaves that parameter out instead of sending an empty value.
     */
    @GET("/V1/goods")
    Call<GoodsEntity> getGoods(@Header("Authorization") String token, @Query("page") int page,
                                          @Query("size") int size, @Query("storeId") int storeId, @Query("fuzzy") String fuzzy);
    /**
     * A null mac or demoName is likewise dropped from the query, while the int parameters are
     * always sent.
     */
    @GET("V1/app/template/query")
    Call<TagTemplate> getTagTemplates(@Header("Authorization") String token,
                                     @Query("page") int page,
                                     @Query("size") int size,
                                     @Query("mac") String mac,
                                     @Query("storeId") int storeId,
                                     @Query("demoName") String demoName);
    /**
     * 获取所有商店
     */
    @GET("/V1/stores")
    Call<StoreData> getStores(@Header("Authorization") String token,
                                       @Query("page") int page,
                                       @Query("size") int size,
                                       @Query("active") boolean active
    );

    /**
     * The default Gson of the converter serializes the bean and leaves out null fields, so unset
     * labels are absent from the JSON rather than sent as null. storeId goes in the query.
     */
    @PUT("V1/goods")
    Call<ResponseBody> updateGoods(@Header("Authorization") String token,@Query("storeId") int storeId,@Body GoodsDetailBean goodsDetailBean);
    /**
     * 获取商品的标签信息
     */
    @GET("V1/TagBinging/label")
    Call<GoodsTagLabel> getGoodsTagLabel(@Header("Authorization") String token, @Query("storeId") int storeId, @Query("ean13") String ean13);
    /**
     * Looks the goods up by mac alone, unlike getTagBoundInfo, which also takes storeId.
     */
    @GET("V1/label/query/goods")
    Call<GoodsByTagMac> getGoodsByTagMac(@Header("Authorization") String token, @Query("mac") String mac);
    /**
     * 更新标签数据
     */
    @POST("V1/label/update")
    Call<TagUpdateResponse> updateTagLabel(@Header("Authorization") String token, @Body RequestBody body);

    /**
     * The only call without a token. It takes a prebuilt RequestBody, such as one from
     * ApiClient.createJsonBody.
     */
    @POST("/V1/app/Login")
    Call<LoginDataBean> login(@Body RequestBody body);
    @GET("/V1/prefix")
    Call<PrefixBean> getPrefix(@Header("Authorization") String token);

    /**
     * Returns the tag's binding, goods, screen and template data in one TagBoundInfo.
     */
    @GET("V1/label/query")
    Call<TagBoundInfo> getTagBoundInfo(@Header("Authorization") String token, @Query("storeId") int storeId, @Query("mac") String mac);
    /**
     * Retrofit URL-encodes the uuid before placing it in the path.
     */
    @GET("V1/templateData/{uuid}")
    Call<SingleTemplateEntity> getSingleTemplate(@Header("Authorization") String token, @Path("uuid") String uuid);

    @GET("/V1/app/userInfo")
    Call<UserInfoBean> getUserInfo(@Header("Authorization") String token);
    /**
     * DELETE with no body; storeId and mac travel as query parameters.
     */
    @DELETE("V1/TagBinging")
    Call<InnerNetRequestResponse> unbindTag(@Header("Authorization") String token,
                                           @Query("storeId") int storeId,
                                           @Query("mac") String mac);

}
