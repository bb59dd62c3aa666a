package obvatia.proxy;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.WebUserGridSettings;
import obvatia.bl.applicationaccess.WebUserSearchSettings;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/** Part of the stand-in application server: the grid and search settings kept per web user. */
public class ApplicationAccessMgr extends AbstractMgr {

    public ApplicationAccessMgr(Store store) {
        super(store);
    }

    public WebUserGridSettings getSavedWebUserGridSettings(long webUserID, String grid) throws ServerArchipelException {
        return store.first(WebUserGridSettings.class, g -> g.getWebUserID() == webUserID && g.getGrid().equals(grid));
    }

    public void saveWebUserGridSettings(long webUserID, String grid, String value) throws ServerArchipelException {
        WebUserGridSettings settings = getSavedWebUserGridSettings(webUserID, grid);
        if (settings == null) {
            settings = new WebUserGridSettings();
            settings.setWebUserID(webUserID);
            settings.setGrid(grid);
            settings.setValue(value);
            store.create(settings);
        } else {
            settings.setValue(value);
            store.update(settings);
        }
    }

    public ArrayList<WebUserSearchSettings> getSearchSettingsForPage(long webUserID, String page) throws ServerArchipelException {
        return store.find(WebUserSearchSettings.class, s -> s.getWebUser().getID() == webUserID && s.getPage().equals(page));
    }

    /** Saves each value, replacing the one kept for the same web user, page and property. */
    public void saveWebUserSearchSettings(List<WebUserSearchSettings> settings) throws ServerArchipelException {
        for (WebUserSearchSettings s : settings) {
            WebUserSearchSettings old = store.first(WebUserSearchSettings.class, o -> o.getWebUser().getID() == s.getWebUser().getID()
                    && o.getPage().equals(s.getPage()) && o.getProperty().equals(s.getProperty()));
            if (old == null) {
                store.create(s);
            } else {
                old.setValue(s.getValue());
                store.update(old);
            }
        }
    }

    /** Stores the rows of values a report reads under one new run id; returns the id. */
    public long createReportParams(ArrayList<ReportParam> params) throws ServerArchipelException {
        long runID = store.create(new ReportParam());
        for (ReportParam p : params) {
            p.setReportRunID(runID);
            store.create(p);
        }
        return runID;
    }
}
