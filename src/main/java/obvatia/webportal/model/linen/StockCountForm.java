/*
 * Holds the current customer's stock count schedule lines for one view, together with the line the
 * user has picked. The list is fetched once from the stock counting manager when the bean is
 * built. Lookups and the selection then work on that in-memory list, so a schedule changed on the
 * server shows up only when a new view creates a new bean.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The stock count schedule of the customer: the count lines, the line chosen to count.
 */
@Named
@ViewScoped
public class StockCountForm extends GenericForm<StockCountScheduleWeb> {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, so the page and the lookup still work when loading fails and the list is never
     * replaced.
     */
    private ArrayList<StockCountScheduleWeb> stockCountLines = new ArrayList<>();
    private StockCountScheduleWeb selectedStockLine;
    private boolean showStockSchedules = true;
    private boolean levelsSavedOK;

    @PostConstruct
    public void loadStockCountLines() {
        try {
            // Needs a customer in the session under "customer"; the returned list replaces the
            // initial empty one.
            stockCountLines = ProxyAppServer.getInstance().getStockCountingMgr().getStockCountScheduleForWeb(Utils.getCurrentCustomer().getID());
        } catch (ServerArchipelException e) {
            // The error is shown as a page message prefixed with "Stock count schedule", and the
            // list stays as it was.
            WEBUtilities.handleException("Stock count schedule", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Linear search that returns the first line matching both IDs, or null when none does;
     * scheduleID 7 with dayID 3 finds only a line holding exactly 7 and 3.
     */
    public StockCountScheduleWeb getSelectedStockCountLine(long scheduleID, long dayID) {
        for (StockCountScheduleWeb line : stockCountLines) {
            if (line.getScheduleID() == scheduleID && line.getDayID() == dayID) {
                return line;
            }
        }
        return null;
    }

    public ArrayList<StockCountScheduleWeb> getStockCountLines() {
        return stockCountLines;
    }

    public StockCountScheduleWeb getSelectedStockLine() {
        return selectedStockLine;
    }

    public void setSelectedStockLine(StockCountScheduleWeb selectedStockLine) {
        this.selectedStockLine = selectedStockLine;
    }

    public boolean isShowStockSchedules() {
        return showStockSchedules;
    }

    public void setShowStockSchedules(boolean showStockSchedules) {
        this.showStockSchedules = showStockSchedules;
    }

    public boolean isLevelsSavedOK() {
        return levelsSavedOK;
    }

    public void setLevelsSavedOK(boolean levelsSavedOK) {
        this.levelsSavedOK = levelsSavedOK;
    }

    /**
     * There is no search model to set up; the rows come only from loadStockCountLines.
     */
    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        return "StockCountSchedule";
    }

    @Override
    public String getExportTitle() {
        return "Stock count schedule";
    }
}
