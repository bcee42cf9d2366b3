/*
 * Ongoing-ticket form of the shared ongoing module: it claims TYPE_ONGOING_TICKET rows and passes
 * the widget to onBindOngoingTicket, relying on the base class's null check of the binder.
 */
package net.garrimex.ui.adapter.faq.home;

import net.garrimex.ui.adapter.faq.FaqHomeModuleAdapter;
import net.garrimex.ui.widget.GarriMexFaqOngoingModule;

public class OngoingTicketEntryModuleAdapter extends BaseOngoingModuleAdapter {
    public OngoingTicketEntryModuleAdapter(FaqHomeModuleBinder moduleBinder) {
        super(moduleBinder);
    }

    @Override
    protected void onBindModule(GarriMexFaqOngoingModule module) {
        moduleBinder.onBindOngoingTicket(module);
    }

    @Override
    protected int getBindModuleType() {
        return FaqHomeModuleAdapter.TYPE_ONGOING_TICKET;
    }
}
