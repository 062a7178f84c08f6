/*
 * Lists the bundle categories that fit the current avatar's gender and highlights the selected
 * one. Setting an avatar model starts a background query for bundles whose position is above -1
 * and whose gender is not the opposite one, ordered by position. The result replaces the list on
 * the UI thread. getView shows each bundle's icon, using the selected variant on white for
 * selectedRow and the plain variant on a transparent background otherwise.
 */
package com.solnelix.bebo.Adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnelix.bebo.BundleAvatar;
import com.solnelix.bebo.BundleAvatarDao;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Models.AvatarModel;
import com.solnelix.bebo.Models.BundleAvatarModel;
import com.solnelix.bebo.R;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter
{
	/**
	 * Compared with each position in getView; setSelectedRow does not refresh the list by itself.
	 */
	private int selectedRow = 0;
	private List<BundleAvatar> bodyGroups = new ArrayList<BundleAvatar>();
	private AvatarModel avatarModel;

	public class BundleHolder
	{
		public BundleAvatar bundleAvatar;
		@InjectView(R.id.categoryImage) public ImageView categoryImage;

		public BundleAvatar getBundleAvatar()
		{
			return bundleAvatar;
		}

		public void setBundleAvatar(BundleAvatar bundleAvatar)
		{
			this.bundleAvatar = bundleAvatar;
		}

		public BundleHolder(View view)
		{
			ButterKnife.inject(this, view);
		}
	}

	/**
	 * Queries on a worker thread and posts the new list and the refresh to the UI thread, unless
	 * another avatar model was set meanwhile. avatarModel must be set before this runs.
	 */
	public void updateCategories()
	{
		// The later check compares references, so setting an equal but distinct model still
		// discards this result.
		final AvatarModel model = avatarModel;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String excludedGender = "";
				// Any gender other than "male", including an unexpected value, excludes "male"
				// bundles.
				if(model.getGender().equals("male"))
				{
					excludedGender = "female";
				}
				else
				{
					excludedGender = "male";
				}
				BundleAvatarDao bundleAvatarDao = ChattyDao.getInstance().getBundleAvatarDao();
				QueryBuilder<BundleAvatar> queryBuilder = bundleAvatarDao.queryBuilder();
				queryBuilder.orderAsc(BundleAvatarDao.Properties.Position);
				// Both conditions must hold: a position of -1 or below hides a bundle, and bundles
				// of the excluded gender are dropped while any other gender value stays.
				queryBuilder.where(BundleAvatarDao.Properties.Position.gt(-1), BundleAvatarDao.Properties.Gender.notEq(excludedGender));
				Query<BundleAvatar> query = queryBuilder.build();
				
				final List<BundleAvatar> list = query.list();
				LifeCycleConsts.getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(model != avatarModel) return;
						// The list is swapped only on the UI thread, where getCount and getView
						// read it.
						CategoryAdapter.this.bodyGroups = list;
						notifyDataSetChanged();
					}
				});
			}
		}).start();
	}
	
	public void setAvatarModel(AvatarModel avatarModel)
	{
		this.avatarModel = avatarModel;
		updateCategories();
	}

	public List<BundleAvatar> getBodyGroups()
	{
		return bodyGroups;
	}

	public int getSelectedRow()
	{
		return selectedRow;
	}

	public void setSelectedRow(int selectedRow)
	{
		this.selectedRow = selectedRow;
	}

	@Override
	public int getCount()
	{
		int count = 0;
		if(this.bodyGroups != null)
		{
			count =  this.bodyGroups.size();
		}
		return count;
	}

	@Override
	public BundleAvatar getItem(int idx)
	{
		BundleAvatar bundleAvatar = null;
		
		// An index past the end yields null instead of reaching List.get.
		if(this.bodyGroups != null && idx < this.bodyGroups.size())
		{
			bundleAvatar = this.bodyGroups.get(idx);
		}
		
		return bundleAvatar;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int idx, View view, ViewGroup parent)
	{
		View convertView = view;

		if(convertView == null)
		{
			LayoutInflater inflater = LifeCycleConsts.getActivity().getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_category, null);
		}

		BundleHolder bundleHolder = (BundleHolder) convertView.getTag();
		if(bundleHolder == null)
		{
			bundleHolder = new BundleHolder(convertView);
		}
		BundleAvatar bundleAvatar = this.getItem(idx);
		BundleAvatarModel bundleAvatarModel = bundleAvatar.getBundleAvatarModel();
		if(bundleAvatarModel != null)
		{
			Bitmap bitmap = null;
			// Clears a recycled row's old bitmap before the new one is chosen.
			bundleHolder.categoryImage.setImageBitmap(null);
			if (this.selectedRow == idx)
			{
				bitmap = bundleAvatarModel.getIconSelectedBitmap();
				bundleHolder.categoryImage.setBackgroundColor(Color.WHITE);
			}
			else
			{
				bitmap = bundleAvatarModel.getIconBitmap();
				bundleHolder.categoryImage.setBackgroundColor(Color.TRANSPARENT);
			}
			bundleHolder.categoryImage.setImageBitmap(bitmap);
			bundleHolder.bundleAvatar = bundleAvatar;
			// The tag is set only when the bundle has a model, so such a row gets a fresh holder
			// the next time it is bound.
			convertView.setTag(bundleHolder);
		}
		return convertView;
	}
}
