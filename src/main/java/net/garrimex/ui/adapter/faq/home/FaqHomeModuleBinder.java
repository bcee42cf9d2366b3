/*
 * Callback contract used by the FAQ home module delegates: each delegate looks up the views of its
 * module layout and passes them to one method here, which fills them in. The ongoing ticket and
 * task modules share the GarriMexFaqOngoingModule type. The hot-topics and FAQ-section modules
 * share GarriMexFaqCardLayout.
 */
package net.garrimex.ui.adapter.faq.home;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import net.garrimex.ui.widget.GarriMexFakeSearch;
import net.garrimex.ui.widget.GarriMexFaqCardLayout;
import net.garrimex.ui.widget.GarriMexFaqOngoingModule;
import net.garrimex.ui.widget.GarriMexFaqSelfServiceModule;
import net.garrimex.ui.widget.GarriMexFaqUserProfileModule;

public interface FaqHomeModuleBinder {
    void onBindNotification(LinearLayout layout, ImageView icon, ViewFlipper viewFlipper);

    void onBindAnnouncement(LinearLayout layout, ImageView icon, ViewFlipper viewFlipper);

    void onBindOngoingTicket(GarriMexFaqOngoingModule module);

    void onBindOngoingTask(GarriMexFaqOngoingModule module);

    void onBindUserProfile(GarriMexFaqUserProfileModule userProfileModule);

    void onBindHotTopics(GarriMexFaqCardLayout hotTopics);

    void onBindFaqSection(GarriMexFaqCardLayout faqSection);

    void onBindSearch(GarriMexFakeSearch searchInput);

    void onBindSelfService(GarriMexFaqSelfServiceModule selfServiceModule);
}
