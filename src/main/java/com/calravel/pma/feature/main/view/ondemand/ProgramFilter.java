/*
 * Case-insensitive title filter over a list supplied by subclasses through getOrigin.
 * performFiltering trims and lowercases the query, then keeps only Program items whose lowercased
 * title contains it, or copies the whole list when the query is empty. Publishing the results is
 * left to subclasses, as Filter requires.
 */
package com.calravel.pma.feature.main.view.ondemand;

import android.widget.Filter;

import androidx.annotation.NonNull;

import com.google.common.collect.FluentIterable;
import com.calravel.pma.common.rbm.entity.Program;

import java.util.ArrayList;
import java.util.List;

public abstract class ProgramFilter extends Filter {

    @NonNull
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String textToFilter = (constraint == null) ? "" : constraint.toString().trim().toLowerCase();
        List<?> result;
        if (textToFilter.isEmpty()) {
            result = new ArrayList<>(getOrigin());
        } else {
            // Items that are not Program instances are dropped only when a query is present; a
            // null or blank query keeps every item, whatever its type.
            result = FluentIterable.from(getOrigin())
                    .filter(Program.class)
                    .filter(p -> p.getTitle().toLowerCase().contains(textToFilter))
                    .toList();
        }
        FilterResults filterResults = new FilterResults();
        filterResults.count = result.size();
        filterResults.values = result;
        return filterResults;
    }


    protected abstract List<?> getOrigin();
}
