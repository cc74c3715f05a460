/*
 * Keeps one template string in a process-wide singleton, so one screen can set it and another can
 * read it later; nothing here ever clears it.
 */
package com.melrelix.esl.client.store;

/**
 * Hands the template data to the template preview dialog.
 */
public class TemplateStore {

    private static final TemplateStore INSTANCE = new TemplateStore();

    private String template;

    private TemplateStore() {
    }

    public static TemplateStore getInstance() {
        return INSTANCE;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
