/*
 * Shows a map of setting keys to on/off flags as a list of checkable rows. Each position maps to
 * the entry at that place in the map's iteration order. getView reuses a row's holder through the
 * view tag, turns the key into a title, and shows a green or a transparent check mark from the
 * flag. updateData swaps in a whole new map and asks the list to redraw.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.R;

import java.util.HashMap;
import java.util.Map;

public class SettingsAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor and by updateData; every position lookup reads the current map.
     */
    private Map<String,Boolean> map = new HashMap<String,Boolean>();

    public SettingsAdapter(Map<String,Boolean> map) {
        this.map = map;
    }

    public void updateData(Map<String,Boolean> map) {
        this.map = map;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return map.size();
    }

    @Override
    public Map.Entry<String,Boolean> getItem(int pos) {
        // Walks the entry set from the start on each call, so a lookup takes up to pos steps; any
        // pos at or past the size gives null.
        int i = 0;
        for (Map.Entry<String,Boolean> entry : map.entrySet())
        {
            if(i == pos)
                return entry;
            i++;
        }
        return null;
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        if (view == null)
            view = LifeCycleConsts.getActivity().getLayoutInflater().inflate(R.layout.item_setting, null);

        // A recycled row carries its holder in the tag, so the child view lookup is skipped; a
        // fresh row gets a new holder, which is stored in the tag at the end.
        SettingsHolder mHolder = (SettingsHolder) view.getTag();
        if (mHolder == null) {
            mHolder = new SettingsHolder(view);
        }


        Map.Entry<String,Boolean> entry = getItem(pos);
        // Example: key "dark_mode" becomes "dark mode" and then "Dark Mode".
        String text = entry.getKey().replace("_", " ");
        text = CapsFirst(text);
        mHolder.setting_name.setText(text);

        if(entry.getValue()) {
            mHolder.setting_name.setCheckMarkDrawable(R.drawable.checkmark_green);
            mHolder.setting_name.setChecked(true);
            mHolder.checked = true;
        } else {
            mHolder.setting_name.setCheckMarkDrawable(R.drawable.transparent);
            mHolder.setting_name.setChecked(false);
            mHolder.checked = false;
        }
        // The holder keeps the unformatted key and the flag, not the displayed title.
        mHolder.setting_id = entry.getKey();


        view.setTag(mHolder);

        return view;
    }

    /**
     * Upper-cases the first letter of each space-separated word and rejoins the words with single
     * spaces, e.g. "show all" gives "Show All".
     */
    public String CapsFirst(String str) {
        String[] words=str.split(" ");
        StringBuilder ret = new StringBuilder();
        for(int i=0;i<words.length;i++) {
            ret.append(Character.toUpperCase(words[i].charAt(0)));
            ret.append(words[i].substring(1));
            if(i<words.length-1) {
                ret.append(' ');
            }
        }
        return ret.toString();
    }

    public class SettingsHolder {
        @InjectView(R.id.setting_name) public CheckedTextView setting_name;

        public boolean checked;
        public String setting_id;

        public SettingsHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
