/*
 * Lists the poses available for one avatar, drawing the avatar in each pose with the pose name
 * shown as a hashtag. getView builds a new AvatarModel per row from the avatar's maps, backgrounds
 * and gender plus the pose's id and template, and gives it to the row's ChattyView. The holder
 * sets up that view once, at a fixed 86 by 100 dp. setSelectedPose stores the chosen pose id and
 * redraws, so that row turns gray and the rest white.
 */
package com.solnelix.bebo.Adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Models.AvatarModel;
import com.solnelix.bebo.Pose;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.ChattyView;

import java.util.List;

public class PoseAdapter extends BaseAdapter {
    private AvatarModel avatarModel;
    private List<Pose> poses;
    private String selectedPoseId;

    public PoseAdapter(AvatarModel avatarModel, List<Pose> poses) {
        this.avatarModel = avatarModel;
        this.poses = poses;
    }

    /**
     * Returns the index of the first pose with this id, or 0 when none matches or the list is
     * null, so a miss looks the same as the first pose. pose_id must not be null.
     */
    public int getPositionForPoseId(String pose_id) {
        if (poses != null) {
            for (int p = 0; p < poses.size(); ++p) {
                Pose pose = poses.get(p);
                String p_id = pose.getPose_id();
                if (pose_id.equals(p_id)) {
                    return p;
                }
            }
        }
        return 0;
    }

    public int getCount() {
        return poses == null ? 0 : poses.size();
    }

    /**
     * A null or empty list gives null, and getView then leaves the row's views showing whatever
     * they last held.
     */
    public Pose getItem(int pos) {
        return (poses == null || poses.size() == 0) ? null : poses.get(pos);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflator = LifeCycleConsts.getLayoutInflater();
        if (convertView == null) {
            convertView = layoutInflator.inflate(R.layout.item_pose, null);
        }
        PoseHolder holder = (PoseHolder) convertView.getTag();
        if (holder == null) {
            holder = new PoseHolder(convertView);
        }
        Pose pose = getItem(position);
        if (pose != null) {
            AvatarModel pose_avatarModel = new AvatarModel();
            // Example: pose "wave" for avatar "a1" gets the id "wave_a1", which differs for each
            // pose of an avatar.
            pose_avatarModel.setAvatar_id(pose.getPose_id() + "_" + avatarModel.getAvatar_id());
            pose_avatarModel.setDrawable_map(avatarModel.getDrawable_map());
            pose_avatarModel.setSvg_map(avatarModel.getSvg_map());
            pose_avatarModel.setColor_map(avatarModel.getColor_map());
            pose_avatarModel.setBackgrounds(avatarModel.getBackgrounds());
            pose_avatarModel.setPose_id(pose.getPose_id());
            pose_avatarModel.setTemplate(pose.getTemplate());
            pose_avatarModel.setGender(avatarModel.getGender());

            holder.chatty.renderAvatarModel(pose_avatarModel, true);
            holder.pose_name.setText("#" + pose.getPose_id());
            if (pose.getPose_id().equals(selectedPoseId)) {
                holder.item_pose.setBackgroundColor(LifeCycleConsts.getActivity().getResources().getColor(R.color.gray));
            } else {
                holder.item_pose.setBackgroundColor(Color.WHITE);
            }
        }
        holder.pose = pose;
        convertView.setTag(holder);
        return convertView;
    }

    public void setSelectedPose(String selectedPoseId) {
        this.selectedPoseId = selectedPoseId;
        notifyDataSetChanged();
    }

    public class PoseHolder {

        @InjectView(R.id.chatty)
        ChattyView chatty;
        @InjectView(R.id.pose_name)
        TextView pose_name;
        @InjectView(R.id.item_pose)
        View item_pose;

        public Pose pose;

        public PoseHolder(View v) {
            ButterKnife.inject(this, v);

            chatty.setReset(true);
            chatty.setRender(true);
            chatty.setRenderBG(true);
            chatty.setImageHeight((int) (DisplayHelper.pxFromDp(100)));
            chatty.setImageWidth((int) (DisplayHelper.pxFromDp(86)));
        }
    }
}
