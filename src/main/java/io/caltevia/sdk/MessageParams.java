/*
 * Holds the optional text, data, custom filter and metadata values for a message. Each getter
 * returns exactly what its setter stored, and any field never set stays null.
 */
package io.caltevia.sdk;

import java.util.List;
import java.util.Map;

public class MessageParams {
    private List<String> customFilter;
    private String data;
    private String text;
    /**
     * Raw Map, so keys and values are not type-checked.
     */
    private Map metadata;

    public List<String> getCustomFilter() {
        return customFilter;
    }

    public void setCustomFilter(List<String> customFilter) {
        this.customFilter = customFilter;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Map getMetadata() {
        return metadata;
    }

    public void setMetadata(Map metadata) {
        this.metadata = metadata;
    }
}
