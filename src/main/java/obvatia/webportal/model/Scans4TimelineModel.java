/*
 * Holds a list of scans and turns it into a PrimeFaces timeline with one event per scan, styled by
 * the scan's transaction type. Subclasses supply the scans through setScans and then call
 * updateTimeline. That call rebuilds the model, selects the first scan in sorted order and sets
 * the visible start and end dates around it. createEmptyTimeline only sets up a blank model with
 * zoom limits. The page reads the selected scan, the model and the view window back through the
 * getters.
 */
package obvatia.webportal.model;

import obvatia.dto.scan.IScanTransactionTypeHolder;
import obvatia.util.ABSUtil;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.primefaces.model.timeline.TimelineEvent;
import org.primefaces.model.timeline.TimelineModel;

public abstract class Scans4TimelineModel<T extends IScanTransactionTypeHolder> extends AbstractBean {

    private List<T> scans;
    private T selectedScan;
    private TimelineModel timelineModel;
    private long zoomMin;
    private long zoomMax;
    private Date endView;
    private Date startView;
    private float preloadFactor = 0;

    public Scans4TimelineModel() {
    }

    public void createEmptyTimeline() {
        timelineModel = new TimelineModel();

        // The long literal makes the whole product long arithmetic, because the one-year bound of
        // 31,622,400,000 ms would overflow an int.
        setZoomMin(1000l * 60 * 60 * 24);        // one day in milliseconds
        setZoomMax(1000l * 60 * 60 * 24 * 366);  // one year in milliseconds
    }

    public void updateTimeline() {
        // A fresh model and a cleared selection on every call, so events from an earlier scan list
        // never linger.
        timelineModel = new TimelineModel();
        setSelectedScan(null);
        Calendar cdStart = Calendar.getInstance();
        Calendar cdEnd = Calendar.getInstance();
        if (scans != null) {
            // Sorts the caller's list in place. The comparator is built with ascending false, so
            // it negates ABSUtil's result, and the first element afterwards becomes the default
            // selection.
            Collections.sort(scans, new ScanTimestampComparator(false));
            TimelineEvent defaultTimelineEvent = null;
            for (T scan : scans) {
                ScanType4Timeline e = ScanType4Timeline.getEnumForTransactionype(scan.getTransactionTypeId());
                // The scan object itself is the event's data, which is what lets the cast below
                // recover it.
                TimelineEvent te = new TimelineEvent(scan, scan.getScanTimestamp(), false, null, e.getStyle());
                timelineModel.add(te);
                if (defaultTimelineEvent == null) {
                    defaultTimelineEvent = te;
                }
            }
            // Null only when the list is empty, in which case both calendars stay at the current
            // time.
            if (defaultTimelineEvent != null) {
                timelineModel.select(defaultTimelineEvent, null);
                T scan = (T)defaultTimelineEvent.getData();
                setSelectedScan(scan);
                // Separate calendars let the start and end shift independently, so a scan at noon
                // on day D yields a view from noon D-3 to noon D+1.
                cdStart.setTime(new Date(scan.getScanTimestamp().getTime()));
                cdEnd.setTime(new Date(scan.getScanTimestamp().getTime()));
            }
        }
        // show 3 days before and one day after the selected scan, or around today if nothing is selected
        cdStart.add(Calendar.DAY_OF_YEAR, -3);
        setStartView(new Date(cdStart.getTime().getTime()));
        cdEnd.add(Calendar.DAY_OF_YEAR, 1);
        setEndView(new Date(cdEnd.getTime().getTime()));
    }

    public long getZoomMin() {
        return zoomMin;
    }

    public void setZoomMin(long zoomMin) {
        this.zoomMin = zoomMin;
    }

    public long getZoomMax() {
        return zoomMax;
    }

    public void setZoomMax(long zoomMax) {
        this.zoomMax = zoomMax;
    }

    public Date getEndView() {
        return endView;
    }

    public void setEndView(Date endView) {
        this.endView = endView;
    }

    public Date getStartView() {
        return startView;
    }

    public void setStartView(Date startView) {
        this.startView = startView;
    }

    public List<T> getScans() {
        return scans;
    }

    public void setScans(List<T> scans) {
        this.scans = scans;
    }

    public T getSelectedScan() {
        return selectedScan;
    }

    public void setSelectedScan(T selectedScan) {
        this.selectedScan = selectedScan;
    }

    public TimelineModel getTimelineModel() {
        return timelineModel;
    }

    public void setTimelineModel(TimelineModel timelineModel) {
        this.timelineModel = timelineModel;
    }

    public void setPreloadFactor(float preloadFactor) {
        this.preloadFactor = preloadFactor;
    }

    public float getPreloadFactor() {
        return preloadFactor;
    }

    /**
     * Compares by scan timestamp. Two null scans are equal, and a single null scan passes a null
     * timestamp on to ABSUtil.
     */
    private class ScanTimestampComparator implements Comparator<T> {
        private boolean ascending;

        public ScanTimestampComparator(boolean ascending) {
            this.ascending = ascending;
        }

        public int compare(T o1, T o2) {
            if (o1 == null && o2 == null) {
                return 0;
            }
            Timestamp t1 = (o1 != null) ? o1.getScanTimestamp() : null;
            Timestamp t2 = (o2 != null) ? o2.getScanTimestamp() : null;
            int ret = ABSUtil.compareTimestamps(t1, t2, true);
            return (ascending) ? ret : -ret;
        }
    }

}
