package com.yjp.analytics;

import java.util.Map;

/**
 * Stand-in for the analytics SDK's event: source, event name, parameters and page id.
 */
public class EvenBaseArg {
    private final String fsource;
    private final String eventName;
    private final Map<String, String> params;
    private String pageID;

    public EvenBaseArg(String fsource, String eventName, Map<String, String> params) {
        this.fsource = fsource;
        this.eventName = eventName;
        this.params = params;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    public String getFsource() {
        return fsource;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getPageID() {
        return pageID;
    }

    @Override
    public String toString() {
        return "EvenBaseArg{fsource=" + fsource + ", eventName=" + eventName + ", pageID=" + pageID + ", params=" + params + "}";
    }
}
