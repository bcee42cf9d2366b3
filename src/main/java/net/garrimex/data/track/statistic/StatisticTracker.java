/*
 * Keeps one shared instance, reached through getInstance. Each show method passes a fixed page key
 * to show(), which writes it to the debug log under TAG and does nothing else.
 */
package net.garrimex.data.track.statistic;

import android.util.Log;

/**
 * Records the customer-service pages the user opens.
 */
public class StatisticTracker {
    private static final String TAG = "GarriMexStatistic";
    private static final StatisticTracker INSTANCE = new StatisticTracker();

    public static StatisticTracker getInstance() {
        return INSTANCE;
    }

    /**
     * The single place all page events go through; a change here affects every event.
     */
    private void show(String page) {
        Log.d(TAG, "show " + page);
    }

    public void showHelpCenterHistoryDetail() {
        show("help_center_history_detail");
    }

    public void showHelpCenterAISearch() {
        show("help_center_ai_search");
    }

    public void showHelpCenterHistoryList() {
        show("help_center_history_list");
    }

    public void showTaskCenterHistoryList() {
        show("task_center_history_list");
    }

    public void showTaskCenterOngoingList() {
        show("task_center_ongoing_list");
    }

    public void showTaskCenterDetail() {
        show("task_center_detail");
    }
}
