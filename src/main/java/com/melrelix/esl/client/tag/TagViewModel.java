/*
 * Thin ViewModel that builds its own TagRepository, registers it with the base class, forwards
 * each request to it, and exposes its LiveData results. unbindTag is the only method that changes
 * an argument: it upper-cases the MAC first, so "ac23ff001122" is sent as "AC23FF001122". For that
 * reason the MAC passed to unbindTag must not be null.
 */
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

public class TagViewModel extends BaseViewModel<TagRepository> {

    private final TagRepository repository;

    public TagViewModel() {
        repository = new TagRepository();
        // Registering the repository with BaseViewModel lets the base class use the same instance
        // this class calls.
        setRepository(repository);
    }

    public void queryBoundInfo(int storeId, String mac) {
        repository.queryBoundInfo(storeId, mac);
    }

    public void updateTag(TagUpdateBean bean) {
        repository.updateTag(bean);
    }

    public void queryTagByMac(String mac) {
        repository.queryTagByMac(mac);
    }

    public void unbindTag(int storeId, String macAddress) {
        repository.unbindTag(storeId, macAddress.toUpperCase());
    }

    public LiveData<TagBoundInfo> getBoundInfo() {
        return repository.getBoundInfo();
    }

    public void loadTemplates(int storeId, String mac) {
        repository.loadTemplates(storeId, mac);
    }

    public LiveData<TagUpdateResponse> getUpdateResult() {
        return repository.getUpdateResult();
    }

    public LiveData<NetRequestResult<GoodsDetailBean>> getGoodsDetail() {
        return repository.getGoodsDetail();
    }


    public LiveData<InnerNetRequestResponse> getInnerResult() {
        return repository.getInnerResult();
    }

    public LiveData<TagTemplate> getTemplate() {
        return repository.getTemplate();
    }
}
