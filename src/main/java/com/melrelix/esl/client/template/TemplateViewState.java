/*
 * Keeps the filter values and request results for the template screens in one object, which
 * TemplateViewModel and the data source factories share. Setters only store values. searchTemplate
 * and loadPrefix pass an API call, together with the matching LiveData, to enqueueRequest from
 * BaseRepository, and callers observe that LiveData through the getters.
 */
package com.melrelix.esl.client.template;

import androidx.lifecycle.MutableLiveData;

import com.melrelix.esl.client.base.BaseRepository;
import com.melrelix.esl.client.net.response.PrefixBean;
import com.melrelix.esl.client.net.response.SingleTemplateEntity;
import com.melrelix.esl.client.net.response.detailBean.TemplateDetailBean;

/**
 * Filters and results for the template screens. Data sources read storeId and screenType from
 * here on each request.
 */
public class TemplateViewState extends BaseRepository {

    private String mac;
    /**
     * searchText starts empty, while mac starts null.
     */
    private String searchText = "";
    private int storeId;
    private int screenType;
    private TemplateDetailBean selectedTemplate;
    /**
     * Both LiveData objects are created once in the constructor and no shown code replaces them,
     * so observers attached early stay attached to the instance that later requests target.
     */
    private MutableLiveData<SingleTemplateEntity> singleTemplateLiveData;
    private MutableLiveData<PrefixBean> prefixLiveData;

    public TemplateViewState(int screenType) {
        // screenType is fixed at construction. storeId stays 0 until it is set.
        this.screenType = screenType;
        singleTemplateLiveData = new MutableLiveData<>();
        prefixLiveData = new MutableLiveData<>();
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setSelectedTemplate(TemplateDetailBean template) {
        this.selectedTemplate = template;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void searchTemplate(String demoId) {
        // Repeated calls target the same LiveData instance, so observers do not need to subscribe
        // again for each demoId.
        enqueueRequest(getApiClient().getSingleTemplate(getToken(), demoId), singleTemplateLiveData);
    }

    public int getStoreId() {
        return storeId;
    }

    public int getScreenType() {
        return screenType;
    }

    public String getMac() {
        return mac;
    }

    public String getSearchText() {
        return searchText;
    }

    public MutableLiveData<SingleTemplateEntity> getSingleTemplateLiveData() {
        return singleTemplateLiveData;
    }

    public void loadPrefix() {
        enqueueRequest(getApiClient().getPrefix(getToken()), prefixLiveData);
    }

    public MutableLiveData<PrefixBean> getPrefixLiveData() {
        return prefixLiveData;
    }

    public TemplateDetailBean getSelectedTemplate() {
        return selectedTemplate;
    }
}
