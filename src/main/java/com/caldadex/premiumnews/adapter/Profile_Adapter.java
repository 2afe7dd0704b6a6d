/*
 * Builds rows for a profile list from ProfileList entries and holds the code that turns push
 * notifications on and off. getView inflates each row fresh from one of three layouts: a group
 * header, a user row with icon, name and ID, or a general row with icon, title and description.
 * isEnabled makes headers unclickable and otherwise defers to each entry's IsEnable(). The inner
 * click listener reads a ToggleButton's checked state and stores it in the shared
 * CustomApplication.Notifications flag and in DataStore under "notifications". It then enables or
 * disables the push agent, and on enabling it resets the agent's tags to one language tag.
 * AddTagTask does a similar tag reset on a background thread for a comma-separated tag list.
 */
package com.caldadex.premiumnews.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.umeng.message.PushAgent;
import com.caldadex.premiumnews.en.CustomApplication;
import com.caldadex.premiumnews.en.R;
import com.caldadex.premiumnews.model.ProfileList;
import com.caldadex.premiumnews.model.ProfileListViewHolder;
import com.caldadex.premiumnews.util.DataStore;

import java.util.ArrayList;
import java.util.Map;

public class Profile_Adapter extends BaseAdapter {

    private Activity activity;
    private Context context;

    public ArrayList<ProfileList> data;
    private LayoutInflater layoutInflater;
    private Handler handler;
    /**
     * Shared by the listener and AddTagTask, and each of them fetches the instance again before
     * using it.
     */
    PushAgent mPushAgent;

    public Map<String, Object> dataitems;


    /**
     * The Activity is what DataStore receives, while the Context feeds the inflater, the toasts
     * and the push agent.
     */
    public Profile_Adapter(Activity activity, Context context, ArrayList<ProfileList> data) {
        this.activity = activity;
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getCount() {
        return (data == null) ? 0 : data.size();
    }

    public Object getItem(int position) {
        return (data != null && data.size() > 0 && position < data.size() && position > -1) ? data.get(position) : null;
    }


    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Group headers are disabled whatever their own flag says, and other rows follow
        // IsEnable(). Positions are not range-checked here.
        return (data.get(position).IsGroupHeader()) ? false : data.get(position).IsEnable();
    }

    public View getView(int position, View view, ViewGroup parent) {

        // Each call builds a new holder and a new view, ignoring the passed-in view, since a
        // recycled view could belong to a different one of the three row kinds.
        ProfileListViewHolder holder = new ProfileListViewHolder();
        ProfileList list = this.data.get(position);

        if (list.IsGroupHeader()) {
            view = layoutInflater.inflate(R.layout.activity_profile_item_groupheader, null);
            // Header rows get an empty holder, and no entry data is bound to them.
            view.setTag(holder);
        } else {
            // Logs the item type each time a non-header row is drawn.
            Log.d("ItemType", list.ItemType().toString());
            if (list.ItemType() == ProfileList.ItemTypes.Profile) {
                view = layoutInflater.inflate(R.layout.activity_profile_item_user, null);
                holder.Icon = (ImageView) view.findViewById(R.id.activity_profile_item_icon);
                holder.Username = (TextView) view.findViewById(R.id.activity_profile_item_username);
                holder.UserID = (TextView) view.findViewById(R.id.activity_profile_item_userid);

                view.setTag(holder);

                holder.Username.setText(list.Username());
                holder.UserID.setText(list.UserID());
                holder.Icon.setImageResource(list.Icon());
            } else {
                view = layoutInflater.inflate(R.layout.activity_profile_item, null);
                holder.Icon = (ImageView) view.findViewById(R.id.activity_profile_icon);
                holder.Title = (TextView) view.findViewById(R.id.activity_profile_title);
                holder.Description = (TextView) view.findViewById(R.id.activity_profile_description);

                view.setTag(holder);

                holder.Title.setText(list.Title());
                holder.Icon.setImageResource(list.Icon());
                holder.Description.setText(list.Description());
            }
        }

        return view;
    }

    /**
     * The listener casts the clicked view to ToggleButton. A view of any other type throws, and
     * the catch below reports that as an error toast.
     */
    private class MyListener implements View.OnClickListener {

        int mPosition;

        public MyListener(int inPosition) {
            mPosition = inPosition;
        }

        @Override
        public void onClick(View v) {
            try {
                mPushAgent = PushAgent.getInstance(context);
                String Language = "";

                // Checked means on. The flag and the stored preference are written first. The push
                // agent is touched only when its enabled state differs, so repeated taps do not
                // redo the tag setup.
                if (((ToggleButton) v).isChecked()) {
                    CustomApplication.Notifications = true;
                    DataStore.Insert(activity, "notifications", "true");
                    if (!mPushAgent.isEnabled()) {
                        mPushAgent.enable();
                        // Maps the current language code to a push tag, so "sc" becomes "ZHSC",
                        // and any code not listed falls back to "EN".
                        switch (CustomApplication.Current_Language) {
                            case "en":
                                Language = "EN";
                                break;
                            case "sc":
                                Language = "ZHSC";
                                break;
                            case "tc":
                                Language = "ZHTC";
                                break;
                            default:
                                Language = "EN";
                                break;
                        }
                        //add tag language to push
                        Toast.makeText(context, "selectedLanguage:" + Language, Toast.LENGTH_LONG).show();
                        mPushAgent = PushAgent.getInstance(context);
                        // The reset runs before the add, so the language tag replaces earlier tags
                        // instead of joining them.
                        mPushAgent.getTagManager().reset();
                        String result = mPushAgent.getTagManager().add(Language).toString();
                        Log.d("AddTagTask", result);
                        Toast.makeText(context, "Switch:On", Toast.LENGTH_LONG).show();
                        Log.d("Switch", "On");
                    }
                } else {
                    // Unchecked means off, and the agent is disabled only if it is currently
                    // enabled.
                    CustomApplication.Notifications = false;
                    DataStore.Insert(activity, "notifications", "false");
                    if (mPushAgent.isEnabled()) {
                        mPushAgent.disable();
                        Toast.makeText(context, "Switch:Off", Toast.LENGTH_SHORT).show();
                        Log.d("Switch", "Off");
                    }
                }
            } catch (Exception ex) {
                // A failure is logged and shown as a toast, but the preference and flag may
                // already have been written before the failing call.
                Log.e("Switch", "Error:" + ex.getMessage());
                Toast.makeText(context, "Switch:Error," + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Splits a comma-separated string, so "EN,ZHSC" becomes two tags. doInBackground then applies
     * them, which keeps the push calls off the UI thread.
     */
    class AddTagTask extends AsyncTask<Void, Void, String> {
        String[] tags;
        String tagString;

        public AddTagTask(String tags) {
            tagString = tags;
            this.tags = tagString.split(",");
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                mPushAgent = PushAgent.getInstance(context);
                mPushAgent.getTagManager().reset();
                String result = mPushAgent.getTagManager().add(tags).toString();
                Log.d("AddTagTask", result);
                return result;
            } catch (Exception ex) {
                Log.d("AddTagTask", ex.getMessage());
                ex.printStackTrace();
                // Errors are turned into the string "Fail" instead of being thrown.
                return "Fail";
            }
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }
}
