package com.melrelix.esl.client.tag;

import androidx.lifecycle.LiveData;

import com.melrelix.esl.client.base.BaseViewModel;
import com.melrelix.esl.client.entity.NetRequestResult;
import com.melrelix.esl.client.entity.TagUpdateBean;
import com.melrelix.esl.client.net.response.GoodsDetailBean;
import com.melrelix.esl.client.net.response.InnerNetRequestResponse;
import com.melrelix.esl.client.net.response.TagBoundInfo;
import com.melrelix.esl.client.net.response.TagTemplate;
import com.melrelix.esl.client.net.response.TagUpdateResponse;

/**
 * Thin pass-through to TagRepository. Results arrive through the LiveData getters, not as return
 * values.
 */
public class TagViewModel extends BaseViewModel<TagRepository> {

    private final TagRepository repository4;

    public TagViewModel() {
        repository4 = new TagRepository();
        // The base class is given the same repository instance that the calls below use.
        setRepository(repository4);
    }

    public void bindTag(int goodsId, String mac) {
        repository4.bindTag(goodsId, mac);
    }

    public void updateTag(TagUpdateBean bean) {
        repository4.updateTag(bean);
    }

    public void queryTagByMac(String mac) {
        repository4.queryTagByMac(mac);
    }

    public void unbindTag(int storeId, String macAddress) {
        // Only unbinding uppercases the MAC; the other calls pass it on unchanged.
        repository4.unbindTag(storeId, macAddress.toUpperCase());
    }

    public LiveData<TagBoundInfo> getBoundInfo() {
        return repository4.getBoundInfo();
    }

    public void loadTemplates(int sizeType, String order) {
        repository4.loadTemplates(sizeType, order);
    }

    public LiveData<TagUpdateResponse> getUpdateResult() {
        return repository4.getUpdateResult();
    }

    public LiveData<NetRequestResult<GoodsDetailBean>> getGoodsDetail() {
        return repository4.getGoodsDetail();
    }


    public LiveData<InnerNetRequestResponse> getInnerResult() {
        return repository4.getInnerResult();
    }

    public LiveData<TagTemplate> getTemplate() {
        return repository4.getTemplate();
    }
}
