/*
 * Connects DisplayDayViewFragment to its inflated layout. The constructor looks up each view by
 * id, stores it in the fragment's fields and wires the two menu buttons to the fragment's click
 * handlers; unbind later clears those fields and listeners. It must be built after the layout is
 * inflated, and unbind may be called only once.
 */
package za.co.zentalia.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;

import za.co.zentalia.R;
import za.co.zentalia.view.ManipulatedWeekView;

public class DisplayDayViewFragment_ViewBinding implements Unbinder {
    private DisplayDayViewFragment target;

    private View viewAppointment;
    private View viewEvent;

    public DisplayDayViewFragment_ViewBinding(final DisplayDayViewFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is absent or the
        // view has another type.
        target.dateDayView = Utils.findRequiredViewAsType(source, R.id.date_day, "field 'dateDayView'", TextView.class);
        target.dayOfWeekView = Utils.findRequiredViewAsType(source, R.id.date_week_day, "field 'dayOfWeekView'", TextView.class);
        target.dateMonthView = Utils.findRequiredViewAsType(source, R.id.date_month_year, "field 'dateMonthView'", TextView.class);
        target.mWeekView = Utils.findRequiredViewAsType(source, R.id.weekView, "field 'mWeekView'", ManipulatedWeekView.class);
        target.menuFab = Utils.findRequiredViewAsType(source, R.id.menu_fab, "field 'menuFab'", FloatingActionMenu.class);
        viewAppointment = Utils.findRequiredView(source, R.id.appointment, "method 'onAppointmentClicked'");
        // The debouncing listener ignores rapid repeat taps, so a quick double tap starts the
        // screen only once.
        viewAppointment.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAppointmentClicked();
            }
        });
        viewEvent = Utils.findRequiredView(source, R.id.event, "method 'onEventClicked'");
        viewEvent.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEventClicked();
            }
        });

    }

    @Override
    public void unbind() {
        DisplayDayViewFragment target = this.target;
        // A second unbind call throws instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dateDayView = null;
        target.dayOfWeekView = null;
        target.dateMonthView = null;
        target.mWeekView = null;
        target.menuFab = null;

        // Removing the listeners drops the anonymous classes' reference to the fragment.
        viewAppointment.setOnClickListener(null);
        viewAppointment = null;
        viewEvent.setOnClickListener(null);
        viewEvent = null;
    }
}
