/*
 * Supplies a grid of body part choices for one bundle, or two gender choices when no bundle is
 * set. setAvatarModel stores the user's avatar, its color map and its head color. It then has
 * setBundleAvatar expand the bundle's part ids for that gender into one AvatarModel per cell, each
 * with a composed id and drawable map. getView draws each cell in a ChattyView sized from a
 * quarter of the display width, reusing the BundlePartsHolder kept in the view's tag.
 */
package com.solnelix.bebo.Adapters;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnelix.bebo.BundleAvatar;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Models.AvatarBackgroundModel;
import com.solnelix.bebo.Models.AvatarModel;
import com.solnelix.bebo.Models.BundleAvatarModel;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.ChattyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BodyPartsAdapter extends BaseAdapter
{
	private AvatarModel avatarModel;
	private BundleAvatar bundleAvatar;
	/**
	 * Every generated AvatarModel receives this same map reference, and setColorMap replaces it
	 * wholesale.
	 */
	private HashMap<String, String> colorMap = new HashMap<String, String>();
	/**
	 * Forms the last segment of each generated avatar id and stays empty until an avatar model is
	 * set.
	 */
	private String skinColor = "";
	private List<AvatarModel> avatarModels = new ArrayList<AvatarModel>();
	private int width;
	private final int height;
	
	public List<AvatarModel> getAvatarModels()
	{
		return avatarModels;
	}

	public void setAvatarModels(List<AvatarModel> avatarModels)
	{
		this.avatarModels = avatarModels;
	}

	public AvatarModel getAvatarModel()
	{
		return avatarModel;
	}

	public void setAvatarModel(AvatarModel avatarModel)
	{
		// A null model is ignored, so the previous avatar, colors and parts stay as they were.
		if (avatarModel != null)
		{
			this.avatarModel = avatarModel;
			setColorMap(avatarModel.getColor_map());
			String headColor = avatarModel.getColor_map().get("head_color1");
			// Color map and skin color are stored before the bundle is rebuilt, because
			// setBundleAvatar reads both into the ids and maps it generates.
			setSkinColor(headColor);
			// Rebuilds the current bundle's parts so they pick up the new gender and colors.
			setBundleAvatar(this.bundleAvatar);
			notifyDataSetChanged();
		}
	}

	public BundleAvatar getBundleAvatar()
	{
		return bundleAvatar;
	}

	public void setBundleAvatar(BundleAvatar inBundleAvatar)
	{
		this.bundleAvatar = inBundleAvatar;
		// The list is replaced on every call, so a null bundle leaves it empty and getCount falls
		// back to the two gender cells.
		this.avatarModels = new ArrayList<AvatarModel>();
		if (inBundleAvatar != null)
		{
			BundleAvatarModel bundleAvatarModel = bundleAvatar.getBundleAvatarModel();
			// Needs avatarModel set first, since its gender selects which part ids are used.
			List<String> avatarPartsIDs = bundleAvatarModel.getChoices().get(avatarModel.getGender());
			for (String avatar_part_id : avatarPartsIDs)
			{
				AvatarModel newAvatarModel = new AvatarModel();
				// The color is looked up under the bundle's color key plus "_color1". For color
				// bundle "hair" and part "3" on a male avatar, the id becomes
				// "bundleAvatar_3_male_" + hair color + "_" + skin color.
				String color = this.colorMap.get(bundleAvatarModel.getColor_bundle() + "_color1");
				newAvatarModel.setAvatar_id("bundleAvatar_" + avatar_part_id + "_" + avatarModel.getGender() + "_" + color + "_" + this.skinColor);
				newAvatarModel.setColor_map(this.colorMap);
				HashMap<String, String> newDrawableMap = new HashMap<String, String>();

				for (String bundle_id : bundleAvatarModel.getBundle_ids())
				{
					// Each bundle id maps to a drawable named bundle id, underscore, part id, such
					// as "top_5" for bundle "top" and part "5".
					String partDrawable = bundle_id + "_" + avatar_part_id;
					newDrawableMap.put(bundle_id, partDrawable);
				}
				if (bundleAvatarModel.getIncluded_ids() != null)
				{
					// Included ids use the same naming, so an id present in both lists ends up
					// with the same value either way.
					for (String bundle_id : bundleAvatarModel.getIncluded_ids())
					{
						String partDrawable = bundle_id + "_" + avatar_part_id;
						newDrawableMap.put(bundle_id, partDrawable);
					}
				}
				newAvatarModel.setDrawable_map(newDrawableMap);
				//background builds them a little differently...
				if (bundleAvatar.getBundle_avatar_id().equals("backgrounds"))
				{
					AvatarBackgroundModel backgrounds = new AvatarBackgroundModel();
					backgrounds.setTemplate(this.avatarModel.getBackgrounds().getTemplate());
					backgrounds.setHeight(this.avatarModel.getBackgrounds().getHeight());
					backgrounds.setWidth(this.avatarModel.getBackgrounds().getWidth());
					newAvatarModel.setBackgrounds(backgrounds);
				}
				newAvatarModel.setTemplate(this.avatarModel.getTemplate());
				newAvatarModel.setGender(this.avatarModel.getGender());
				avatarModels.add(newAvatarModel);
			}
		}
		
		notifyDataSetChanged();
	}

	public BodyPartsAdapter()
	{
		super();

		Point display_size = DisplayHelper.getDisplaySize();
		this.width = display_size.x / 4;
		// On a 1080 pixel wide display, width is 270 and height is 270 / 0.85 = 317.6, truncated
		// to 317.
		this.height = (int) (this.width / 0.85f);
	}

	public class BundlePartsHolder
	{
		public BundleAvatar getBundleAvatar()
		{
			return bundleAvatar;
		}

		public void setBundleAvatar(BundleAvatar bundleAvatar)
		{
			this.bundleAvatar = bundleAvatar;
		}

		public AvatarModel getAvatarModel()
		{
			return avatarModel;
		}

		public void setAvatarModel(AvatarModel avatarModel)
		{
			this.avatarModel = avatarModel;
		}

		@InjectView(R.id.item_bodygrouppart)
		RelativeLayout item_bodygrouppart;
		@InjectView(R.id.chatty) ChattyView chatty;
		AvatarModel avatarModel;
		BundleAvatar bundleAvatar;

		public BundlePartsHolder(View view)
		{
			ButterKnife.inject(this, view);
			// Applied once, when a holder is first created for a newly seen row view.
			this.chatty.setReset(true);
		}

		public ChattyView getChatty()
		{
			return chatty;
		}

		public void setChatty(ChattyView chatty)
		{
			this.chatty = chatty;
		}

		public RelativeLayout getItem_bodygrouppart()
		{
			return item_bodygrouppart;
		}

		public void setItem_bodygrouppart(RelativeLayout item_bodygrouppart)
		{
			this.item_bodygrouppart = item_bodygrouppart;
		}
	}

	@Override
	public int getCount()
	{
		int count = 0;
		// With no bundle the grid shows two cells, which getView fills with the male and female
		// icons.
		if(this.bundleAvatar == null)
		{
			count = 2;
		}
		else if(this.avatarModels != null)
		{
			count = this.avatarModels.size();
		}
		return count;
	}

	@Override
	public AvatarModel getItem(int idx)
	{
		AvatarModel am = null;

		// Returns null while the list is empty; on a non-empty list the index goes straight to
		// List.get.
		if (this.avatarModels != null && this.avatarModels.size() > 0)
		{
			am = this.avatarModels.get(idx);
		}

		return am;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int idx, View convertView, ViewGroup viewGroup)
	{
		View view = convertView;

		if (view == null)
		{
			LayoutInflater inflater = LifeCycleConsts.getActivity().getLayoutInflater();
			view = inflater.inflate(R.layout.item_body_part, null);
		}

		// A recycled row already carries its holder in the tag, so the view lookups run only for
		// rows without one.
		BundlePartsHolder holder = (BundlePartsHolder) view.getTag();
		if (holder == null)
		{
			holder = new BundlePartsHolder(view);
		}

		holder.chatty.setImageWidth(width);
		holder.chatty.setImageHeight(height);
		
		if(this.bundleAvatar != null)
		{
			holder.bundleAvatar = this.bundleAvatar;
			AvatarModel avatarModel = getItem(idx);
			// Reattaches the adapter's current color map before rendering, so the cell uses the
			// latest colors.
			avatarModel.setColor_map(this.colorMap);
			holder.chatty.setTransform(this.bundleAvatar.getBundleAvatarModel().getTransform());
			// Background bundles render only the background layer, and all other bundles render
			// the avatar without it.
			if (this.bundleAvatar.getBundle_avatar_id().equals("backgrounds"))
			{
				holder.chatty.setRender(false);
				holder.chatty.setRenderBG(true);
			}
			else
			{
				holder.chatty.setRender(true);
				holder.chatty.setRenderBG(false);
			}
			holder.chatty.renderAvatarModel(avatarModel, true);
			holder.setAvatarModel(avatarModel);
			holder.chatty.setPadding(0, 0, 0, 0);
		}
		else
		{
			holder.chatty.setBackgroundDrawable(null);
			// The gender icons are inset on every side by 25 passed through dpFromPx, while bundle
			// cells have their padding reset to zero.
			int padding = (int) DisplayHelper.dpFromPx(25);
			holder.chatty.setPadding(padding, padding, padding, padding);
			
			// Position 0 shows the male icon and every other position shows the female icon.
			if(idx == 0)
			{
				holder.chatty.setImageResource(R.drawable.icon_create_gender_male);
			}
			else
			{
				holder.chatty.setImageResource(R.drawable.icon_create_gender_female);
			}
		}
		// Layout params are set on every bind, so recycled views keep the same cell size.
		holder.chatty.getLayoutParams().width = width;
		holder.chatty.getLayoutParams().height = height;
		
		// Storing the holder lets the next call with this view reuse it.
		view.setTag(holder);
		return view;
	}

	public void setColorMap(HashMap<String, String> colorMap)
	{
		this.colorMap = colorMap;
	}

	public void setSkinColor(String skinColor)
	{
		this.skinColor = skinColor;
	}
}
