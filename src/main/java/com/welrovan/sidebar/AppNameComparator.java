/*
 * Orders app entries for the app chooser, reading the owner activity's selected list on every
 * call, so the order follows the current selection. Names are trimmed. Names that do not start
 * with an ASCII letter are mapped through the shared sort-key converter, and the default-locale
 * collator then compares the two keys.
 */
package com.welrovan.sidebar;

import com.example.search.model.AppEntry;

import java.text.Collator;
import java.util.Comparator;

import text.sortkey.SortKeyConverter;

/**
 * Entries whose component is in owner.selectedComponents sort first. Ties are broken by collated name.
 */
class AppNameComparator implements Comparator<AppEntry> {
    final ChooseAppsActivity owner;
    /**
     * The collator is taken once at construction, so it keeps the locale that was current then.
     */
    Collator collator;

    @Override
    public int compare(AppEntry firstEntry, AppEntry secondEntry) {
        boolean firstSelected = false;
        boolean secondSelected = false;
        // Selection is looked up only when the list is non-empty and both names are non-null.
        // Otherwise neither entry counts as selected, and the pair falls through to the name
        // comparison, where a null name becomes empty.
        if(this.owner.selectedComponents != null && !this.owner.selectedComponents.isEmpty() && firstEntry.name != null && secondEntry.name != null) {
            if(this.owner.selectedComponents.indexOf(firstEntry.componentName) > -1) {
                firstSelected = true;
            }

            if(this.owner.selectedComponents.indexOf(secondEntry.componentName) > -1) {
                secondSelected = true;
            }
        }

        int result;
        // This gives three cases. Only the second selected gives 1, only the first selected
        // reaches the else and gives -1, and both or neither go to the names. Example: first
        // selected and second not makes the test false, so the result is -1 and the first entry
        // sorts ahead.
        if(!firstSelected || secondSelected) {
            if(secondSelected && !firstSelected) {
                result = 1;
            } else {
                String firstName = firstEntry.name;
                if(firstName != null) {
                    firstName = firstName.trim();
                } else {
                    firstName = "";
                }

                // Names not starting with a Latin letter are converted before collation
                String firstKey;
                // A name that is empty or only whitespace gets an empty key, so substring(0, 1) is
                // never called on an empty string.
                if(firstName.length() == 0) {
                    firstKey = "";
                } else if(!firstName.substring(0, 1).matches("[a-zA-Z]+")) {
                    firstKey = SortKeyConverter.getInstance().toSortKey(firstName);
                } else {
                    firstKey = firstName;
                }

                String secondName = secondEntry.name;
                if(secondName != null) {
                    secondName = secondName.trim();
                } else {
                    secondName = "";
                }

                String secondKey;
                if(secondName.length() == 0) {
                    secondKey = "";
                } else if(!secondName.substring(0, 1).matches("[a-zA-Z]+")) {
                    secondKey = SortKeyConverter.getInstance().toSortKey(secondName);
                } else {
                    secondKey = secondName;
                }

                // With both keys in hand the collator decides. Keys that collate equally return 0,
                // and the sort keeps their relative order.
                result = this.collator.compare(firstKey, secondKey);
            }
        } else {
            result = -1;
        }

        return result;
    }

    AppNameComparator(ChooseAppsActivity activity) {
        this.owner = activity;
        this.collator = Collator.getInstance();
    }
}
