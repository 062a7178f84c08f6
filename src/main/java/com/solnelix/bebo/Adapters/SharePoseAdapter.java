/*
 * Pages through a list of poses, drawing the same avatar in each pose. instantiateItem inflates a
 * page, builds a per-pose copy of the avatar model and hands it to the page's ChattyView, which
 * uses the page's spinner as its progress view; destroyItem removes the page again.
 * isViewFromObject matches pages by identity, because instantiateItem returns the page view itself
 * as the key.
 */
package com.solnelix.bebo.Adapters;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Models.AvatarModel;
import com.solnelix.bebo.Pose;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.ChattyView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

public class SharePoseAdapter extends PagerAdapter {

    private AvatarModel avatarModel;
    private List<Pose> poses;

    public SharePoseAdapter(AvatarModel avatarModel, List<Pose> poses) {
        this.avatarModel = avatarModel;
        this.poses = poses;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty pager.
        if (poses == null)
            return 0;

        return poses.size();
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        View view = LifeCycleConsts.getLayoutInflater().inflate(R.layout.item_share_pose, null);
        PoseHolder mHolder = new PoseHolder(view);

        // A missing or out-of-range pose gives null; the page is then neither rendered nor added
        // to the container, though it is still returned.
        Pose pose = getItem(position);
        if (pose != null) {
            AvatarModel avatarModelPose = new AvatarModel();
            // The pose id prefixes the avatar id, e.g. pose "wave" and avatar "a1" give "wave_a1",
            // so different poses of one avatar get different ids.
            avatarModelPose.setAvatar_id(pose.getPose_id() + "_" + avatarModel.getAvatar_id());
            // Drawable, svg and color maps and the gender come from the shared avatar model; the
            // pose id and template come from the pose.
            avatarModelPose.setDrawable_map(avatarModel.getDrawable_map());
            avatarModelPose.setSvg_map(avatarModel.getSvg_map());
            avatarModelPose.setColor_map(avatarModel.getColor_map());

            avatarModelPose.setPose_id(pose.getPose_id());

            avatarModelPose.setTemplate(pose.getTemplate());
            avatarModelPose.setGender(avatarModel.getGender());

            mHolder.chatty.renderAvatarModel(avatarModelPose, true);

            view.setTag(pose.getPose_id());
            ((ViewPager) container).addView(view, 0);

        }

        return view;
    }

    public Pose getItem(int pos) {
        if(poses == null || poses.size() == 0)
            return null;
        if (pos < poses.size())
            return poses.get(pos);
        else
            return null;
    }

    /**
     * The cast needs the root view of item_share_pose to be a RelativeLayout.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    class PoseHolder {
        @InjectView(R.id.chatty) ChattyView chatty;
        @InjectView(R.id.chatty_spinner) CircularProgressBar chatty_spinner;

        /**
         * Injection has to run first, because the three chatty calls after it read the injected
         * fields; the ChattyView is set to skip reset and background rendering.
         */
        public PoseHolder(View view) {
            ButterKnife.inject(this, view);
            chatty.setReset(false);
            chatty.setRenderBG(false);
            chatty.setProgressView(chatty_spinner);
        }
    }
}
