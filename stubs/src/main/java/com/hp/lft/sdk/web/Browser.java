// Stand-in for the SDK type com.hp.lft.sdk.web.Browser used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.web;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.StandInObject;

/** A browser window; its property "dialog" holds the text of an open dialog. */
public class Browser extends StandInObject {

    public void navigate(String url) throws GeneralLeanFtException {
        set("url", url);
    }

    public void refresh() throws GeneralLeanFtException {
        // Only counts calls here; LeanFT reloads the page.
        count("refreshes");
    }

    public void deleteCookies() throws GeneralLeanFtException {
        set("cookies", "");
    }

    public void sync() throws GeneralLeanFtException {
        get("url");
    }

    public void close() throws GeneralLeanFtException {
        remove();
    }

    public boolean hasDialog() throws GeneralLeanFtException {
        return !get("dialog").isEmpty();
    }

    public String getDialogText() throws GeneralLeanFtException {
        if (!hasDialog()) throw new GeneralLeanFtException("No dialog is open");
        return get("dialog");
    }

    public void handleDialog(DialogButton button) throws GeneralLeanFtException {
        getDialogText();
        set("dialog", "");
        set("dialogButton", button.name());
    }

    public Page getPage() {
        return new Page(this);
    }

    Object runJavaScript(String script) throws GeneralLeanFtException {
        // This stub answers only these two scripts, throwing on others; LeanFT runs any script in
        // the page.
        switch (script) {
        case "document.documentElement.outerHTML":
            return markup();
        case "document.title":
            return get("title");
        default:
            throw new GeneralLeanFtException("The stand-in runs only document.title and document.documentElement.outerHTML: " + script);
        }
    }
}
