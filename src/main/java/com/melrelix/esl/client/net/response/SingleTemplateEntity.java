/*
 * Wraps one template's details; getBody is null when the answer carries none.
 */
package com.melrelix.esl.client.net.response;

import com.melrelix.esl.client.net.response.detailBean.TemplateDetailBean;

/**
 * Answer of V1/templateData/{uuid}.
 */
public class SingleTemplateEntity {

    private TemplateDetailBean body;

    public TemplateDetailBean getBody() {
        return body;
    }
}
