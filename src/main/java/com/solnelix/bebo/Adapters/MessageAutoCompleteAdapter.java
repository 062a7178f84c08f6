/*
 * Supplies hashtag and mention suggestions for the word under the cursor in a message being typed.
 * filter() stores the text and cursor under a lock and starts the Android Filter. On a worker
 * thread, performFiltering walks back from the cursor to a '#' or '@', splits the text around that
 * word and asks LookupIndex for matching strings. On the UI thread, publishResults stores the list
 * and the surrounding text. getView then builds, for each suggestion, the whole sentence with the
 * word replaced and the cursor position after it.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageAutoCompleteAdapter extends BaseAdapter implements Filterable {

    //--------Inner classes------------

    public class MessageAutoCompleteHolder {

        @InjectView(R.id.autocomplete_text)     TextView text;
        /**
         * The full message with this row's suggestion in place of the word being completed, set by
         * getView on each bind.
         */
        public String sentence;
        /**
         * Cursor position just after the inserted suggestion, and after its trailing space when
         * one is added.
         */
        public int endOfReplacedText;

        public MessageAutoCompleteHolder(View v) {
            ButterKnife.inject(this, v);
        }

    }


    //------- Fields -------------

    private int selectionIndex = 0;

    /**
     * The text selectionIndex belongs to. filter() sets both together and performFiltering reads
     * both together.
     */
    private String selectionText = null;

    /**
     * Text before the marker of the word being completed. Each filter pass builds it and
     * publishResults sets it with the pass's suggestions; getView reads it.
     */
    private String sentenceBefore = "";

    /**
     * Text from the cursor to the end, kept as it is after the replaced word; set in the same way
     * as sentenceBefore.
     */
    private String sentenceAfter = "";

    /**
     * Only grows: updateData adds strings and nothing removes them, and a string added twice is
     * kept once because the index holds sets.
     */
    private LookupIndex index = new LookupIndex();

    /**
     * Suggestions read by getCount, getItem and getView; publishResults replaces the whole list
     * rather than changing it.
     */
    private List<String> filteredObjects = Collections.emptyList();


    //--------Init------------

    private Filter filter = new Filter() {

        // Example: text "hi #fo there" with cursor 6 walks back over 'o' and 'f' to '#' at 3, so
        // phrase is "#fo", before is "hi " and after is " there". A space or tab before any
        // marker, or a cursor at 0, leaves phrase null and the result empty.
        @Override
        protected FilterResults performFiltering(CharSequence chars) {

            String phrase = null;
            // Locals of this pass, which runs on the worker thread; publishResults hands them to
            // the fields on the UI thread.
            String sentenceBefore = "";
            String sentenceAfter = "";
            String sentenceString;
            int selectionIndex;
            // A pass that a newer filter() call overtook works on the newer text and cursor, so the
            // two always match.
            synchronized (MessageAutoCompleteAdapter.this) {
                sentenceString = selectionText;
                selectionIndex = MessageAutoCompleteAdapter.this.selectionIndex;
            }

            if (sentenceString != null) {

                int hashtagWordStart = -1;
                int atWordStart = -1;
                int wordStart = (selectionIndex-1);

                // Walk back from the cursor to the start of the current word
                for (int i=wordStart; i >= 0; --i) {
                    char current = sentenceString.charAt(i);
                    if (current == ' ' || current == '\t') {
                        break;
                    } else if (current == '#') {
                        hashtagWordStart = i;
                        break;
                    } else if (current == '@') {
                        atWordStart = i;
                        break;
                    }
                }
                // The walk stops at the first marker, so at most one of the two starts is set;
                // each branch in effect only checks that its own start is not -1.
                if (hashtagWordStart != -1 && hashtagWordStart >= atWordStart) {
                    phrase = sentenceString.substring(hashtagWordStart, selectionIndex);
                    sentenceBefore = sentenceString.substring(0, hashtagWordStart);
                    sentenceAfter = sentenceString.substring(selectionIndex);
                }
                else if (atWordStart != -1 && atWordStart >= hashtagWordStart) {
                    phrase = sentenceString.substring(atWordStart, selectionIndex);
                    sentenceBefore = sentenceString.substring(0, atWordStart);
                    sentenceAfter = sentenceString.substring(selectionIndex);
                }
            }

            FilterResults results = new FilterResults();
            if (phrase != null) {

                List<String> filteredTypes = index.lookup(phrase);
                // The list and its surrounding text travel in one array so publishResults applies
                // them as a matching set.
                results.values = new Object[]{filteredTypes, sentenceBefore, sentenceAfter};
                results.count = filteredTypes.size();
            } else {
                results.values = Collections.emptyList();
                results.count = 0;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence chars, FilterResults results) {

            // A phrase with no matches also has count 0 and lands in the else branch; the old
            // sentenceBefore and sentenceAfter stay, but getView does not read them while the list
            // is empty.
            if (results.count > 0) {
                Object[] values = (Object[]) results.values;
                filteredObjects = (List<String>) values[0];
                sentenceBefore = (String) values[1];
                sentenceAfter = (String) values[2];
                notifyDataSetChanged();
            } else {
                filteredObjects = Collections.emptyList();
                notifyDataSetInvalidated();
            }

        }
    };


    //---------Functions------------

    public void updateData(List<String> strings) {
        for (String string : strings)
            index.addToIndex(string);
    }

    public Filter getFilter() {
        return filter;
    }

    public int getCount() {
        return filteredObjects.size();
    }

    public String getItem(int position) {
        return filteredObjects.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Rows are colored red for hashtags and blue for mentions; the holder is made once per
     * inflated view and kept in its tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LifeCycleConsts.getLayoutInflater().inflate(R.layout.item_autocomplete, null);
        }
        MessageAutoCompleteHolder holder = (MessageAutoCompleteHolder) convertView.getTag();
        if (holder == null) {
            holder = new MessageAutoCompleteHolder(convertView);
        }
        String text = getItem(position);
        holder.text.setText(text);
        if (text.contains("#")) {
            holder.text.setTextColor(LifeCycleConsts.getActivity().getResources().getColor(R.color.bebo_red));
        }
        else if (text.contains("@")) {
            holder.text.setTextColor(LifeCycleConsts.getActivity().getResources().getColor(R.color.blue));
        }
        // Example: before "hi " plus item "#food" is 8 characters, so endOfReplacedText is 9. When
        // nothing follows, a space is appended so that position lands after it; else it is 8.
        holder.sentence = sentenceBefore+getItem(position)+sentenceAfter;
        holder.endOfReplacedText = (sentenceBefore+getItem(position)).length() + (sentenceAfter.isEmpty() ? 1 : 0);
        if (sentenceAfter.isEmpty()) {
            holder.sentence += " ";
        }
        convertView.setTag(holder);
        return convertView;
    }


    /**
     * selectionIndex and its text must be stored before filtering starts, because performFiltering
     * reads them.
     */
    public void filter(CharSequence text, int selectionIndex, Filter.FilterListener filterListener) {
        synchronized (this) {
            this.selectionIndex = selectionIndex;
            this.selectionText = text == null ? null : text.toString();
        }
        getFilter().filter(text, filterListener);
    }


    //--------Inner classes------------

    private static class LookupIndex {
        /**
         * Maps each code point of an indexed string to every string containing it, so lookup can
         * intersect one set per character of the phrase.
         */
        private final Map<Integer, Set<String>> index = new HashMap<>();

        public LookupIndex() {
        }

        public void addToIndex(String toIndex) {
            for (int i = 0; i < toIndex.length(); ++i) {
                int codePoint = toIndex.codePointAt(i);
                Set<String> wordsWithChar = index.get(codePoint);
                if (wordsWithChar == null) {
                    wordsWithChar = new HashSet<>();
                    index.put(codePoint, wordsWithChar);
                }
                wordsWithChar.add(toIndex);
            }
        }

        public List<String> lookup(String toLookup) {

            Set<String> lookupResult = Collections.emptySet();
            for (int i = 0; i < toLookup.length(); ++i) {
                int codePoint = toLookup.codePointAt(i);
                Set<String> codePointSet = index.get(codePoint);
                if (codePointSet == null) {
                    return Collections.emptyList();
                } else if (lookupResult.isEmpty()) {
                    lookupResult = new HashSet<>(codePointSet);
                } else {
                    lookupResult.retainAll(codePointSet);
                }
                if (lookupResult.isEmpty()) {
                    return Collections.emptyList();
                }
            }

            List<String> sorted = new ArrayList<>(lookupResult.size());
            // The marker took part in the intersection, so only strings containing '#' or '@'
            // survive; the substring test then uses the text after it. A lone "#" keeps its marker
            // and so matches every string containing '#'.
            String lookupWithoutFirstSign = toLookup;
            if (toLookup.length() > 1) {
                char firstSign = toLookup.charAt(0);
                if (firstSign == '#' || firstSign == '@') {
                    lookupWithoutFirstSign = toLookup.substring(1);
                }
            }
            // The intersection ignores order and repeats, so this test keeps only strings where
            // the phrase appears as one run of characters.
            for (String s : lookupResult) {
                if (s.contains(lookupWithoutFirstSign))
                    sorted.add(s);
            }
            Collections.sort(sorted);
            // Sorting comes before the cap, so the first MAX_AUTOCOMPLETE_RESULTS in alphabetical
            // order are returned, as a view of the sorted list.
            return sorted.subList(0, Math.min(AppConsts.MAX_AUTOCOMPLETE_RESULTS, sorted.size()));
        }

    }


}
