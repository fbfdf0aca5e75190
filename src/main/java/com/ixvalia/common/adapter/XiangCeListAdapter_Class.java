/*
 * Binds album-style posts to rows of xiangce_list_item: author head image, name, creation time,
 * optional text, a share button, either a delete or a like button, and a grid of file thumbnails
 * three per line. The buttons, thumbnails and the row itself all send clicks to the one listener
 * given to the constructor, and the content descriptions set on the buttons and thumbnails carry
 * the row position (thumbnails add file index and type), so that listener can tell which one was
 * clicked. Thumbnails loaded from local files are kept in a small LRU cache keyed by thumbnail
 * URL, and the adapter, as the cache's removal callback, detaches each drawable the cache drops.
 * Ownership is decided by comparing the post's adding user with the user name read from shared
 * preferences when the adapter is built.
 */
package com.ixvalia.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.model.ResFileInfo;
import com.zalmerio.framework.ui.MyCircleImageView;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyLRUCache;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;
import com.ixvalia.common.models.XiangCeResInfo;

import java.util.List;

public class XiangCeListAdapter_Class extends BaseAdapter  implements MyLRUCache.RemoveItemCallback
{	
	private Activity activity = null;		
	private	List<XiangCeResInfo>	list = null;
	private View.OnClickListener mOnClickListener = null;	
	/**
	 * The user name is static, so each new adapter replaces the user name seen by every
	 * instance.
	 */
	private static String curUserName = "";
	/**
	 * Maps a thumbnail URL to a Drawable. Only thumbnails loaded from a local file are put here.
	 */
	private MyLRUCache<String, Object>	imageCache = null;
	
	public XiangCeListAdapter_Class(Activity activity,List<XiangCeResInfo>	list,	View.OnClickListener onClickListener)
	{
		this.activity = activity;
		this.list = list;	
		mOnClickListener = onClickListener;
		
		SharedPreferences settings = MyUtils.getSharedPreference(activity);
		curUserName = settings.getString("UserName", "");
		
		// Passing this adapter makes onItemRemove run for each entry the cache drops.
		imageCache = new MyLRUCache<String, Object>(10, true, this);
	}	
	
	/**
	 * Empties the thumbnail cache, so thumbnails are loaded again from file or network on their
	 * next bind.
	 */
	public void clearCache()
	{
		imageCache.clear();
	}
	
	public int getCount() 
	{			
		return list.size();
	}
	
	public Object getItem(int position) 
	{
		return list.get(position);
	}
	
	public long getItemId(int position) 
	{			
		return position;
	}
	
	@SuppressLint("InflateParams") 
	public View getView(int position, View convertView, ViewGroup parent) 
	{				
		XiangCeListHolder holder;
		
		if (convertView == null) 
		{
			convertView = activity.getLayoutInflater().inflate(R.layout.xiangce_list_item, null);
			holder = new XiangCeListHolder();
			
			holder.listItem = convertView.findViewById(R.id.listItem);

			holder.resUserHead = (MyCircleImageView) convertView.findViewById(R.id.res_user_head);
			holder.resUserName = (TextView) convertView.findViewById(R.id.res_user_name);
			holder.resTime = (TextView) convertView.findViewById(R.id.res_create_time);
			
			holder.resContent = (TextView) convertView.findViewById(R.id.res_content);

			holder.resFileList = (LinearLayout) convertView.findViewById(R.id.res_file_list);

			holder.btnShared = (ImageButton) convertView.findViewById(R.id.btnShare);
			holder.btn_good = convertView.findViewById(R.id.btn_good);
			holder.btnGood = (ImageButton) convertView.findViewById(R.id.btnGood);
			holder.btn_delete = convertView.findViewById(R.id.btn_delete);
			holder.btnDelete = (ImageButton) convertView.findViewById(R.id.btnDelete);
			
			holder.goodCnt = (TextView) convertView.findViewById(R.id.goodCnt);
			
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (XiangCeListHolder) convertView.getTag();
		}
		
		try
		{					
			XiangCeResInfo 	model = list.get(position);	
			
			MyImageViewHelper.showCircleHeadImage(holder.resUserHead, model.getUserHead(), Common_Define.USER_DATA_HEAD);
			
			holder.resUserName.setText(model.getUserName());
			holder.resTime.setText(MyTimeHelper.parseTimeStrNoReturn(model.getCreateTime()));
			
			// The position as text identifies the row to the shared listener.
			holder.btnShared.setContentDescription(position+"");
			holder.btnShared.setOnClickListener(mOnClickListener);
						
			// the owner of a resource can delete it, others can only like it
			if(curUserName.equals(model.getAddUserName()))
			{
				// Only the owner's row wires the delete button. The like group is hidden, so its
				// count is not updated.
				holder.btnDelete.setContentDescription(position+"");
				holder.btnDelete.setOnClickListener(mOnClickListener);
				
				holder.btn_good.setVisibility(View.INVISIBLE);
				holder.btn_delete.setVisibility(View.VISIBLE);
			}
			else
			{	
				// The like count is shown only on posts the current user did not add.
				holder.goodCnt.setText(model.getGoodCount()+"");
				holder.btnGood.setContentDescription(position+"");
				holder.btnGood.setOnClickListener(mOnClickListener);
				holder.btn_delete.setVisibility(View.INVISIBLE);
				holder.btn_good.setVisibility(View.VISIBLE);
			}
			
			String contentStr = model.getContent();
			
			if(MyUtils.isBlank(contentStr))
			{
				// GONE collapses the text view, so rows without text take no space for it.
				holder.resContent.setVisibility(View.GONE);
			}
			else
			{
				holder.resContent.setVisibility(View.VISIBLE);
				holder.resContent.setText(model.getContent());
			}
			
			List<ResFileInfo> fileList = model.getFileList();
			
			if(fileList.size() == 0)
			{
				holder.resFileList.setVisibility(View.GONE);
			}
			else
			{
				holder.resFileList.setVisibility(View.VISIBLE);
				// A recycled row still holds the previous post's file lines, so they are removed
				// before the new lines are added.
				holder.resFileList.removeAllViewsInLayout();
				
				int fileCount = fileList.size();
				int line = 0;
				
				// three files per line
				if (fileCount % 3 == 0) 
				{
					// Ceiling division: 6 files give exactly 2 lines, and 7 files give 7/3 = 2
					// plus 1 = 3 lines.
					line = fileCount / 3;
				}
				else
				{
					line = fileCount / 3 + 1;  
				}
						
				for (int i = 0; i < line; i++) 
				{			
					LinearLayout resLine = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.xiangce_res_line, null);
			        
					for(int j = 0; j < 3; j++)
					{
						// Files fill the grid row by row. With 7 files the third line takes only
						// index 6 and breaks at j = 1, leaving its other two image views as
						// inflated.
						int index = i*3 + j;
						
						if(index >= fileCount)
						{
							break;
						}
						
						ResFileInfo fileInfo = fileList.get(index);						
						
						ImageView imageView = getImageView(resLine,j);
							
						if(imageView != null)
						{						
							int FileType = fileInfo.getType();
							
							// The description has the form "position:index:type", for example
							// "4:2:5" for the third file of row 4 with type 5.
							imageView.setContentDescription(position+":"+ index+":"+FileType);
							
							// Only type 4 gets a real thumbnail, tried first from the cache, then
							// from the local thumbnail file, and otherwise from the network
							// through showNetImage, which is also given the local file path.
							if(FileType == 4)
							{
								Object imageDrawable = imageCache.get(fileInfo.getThumbUrl());
								
								if(imageDrawable != null)
								{
									imageView.setImageDrawable((Drawable) imageDrawable);
								}
								else
								{
									if(MyFileHelper.isFileExist(fileInfo.getThumbFile()))
									{
										// The drawable is read back from the image view only when
										// showLocalImage returns non-null, and only then is it
										// cached.
										Drawable drawable = MyImageViewHelper.showLocalImage(imageView, fileInfo.getThumbFile(), false) != null ? imageView.getDrawable() : null;
										
										if(drawable != null)
										{
											imageCache.put(fileInfo.getThumbUrl(), drawable);
										}
									}
									else
									{	
										MyImageViewHelper.showNetImage(activity,imageView, fileInfo.getThumbUrl(), fileInfo.getThumbFile());
									}
								}
							}
							else if(FileType == 2)
							{
								imageView.setImageResource(R.drawable.file_audio);							
							}
							else if(FileType == 1)
							{
								imageView.setImageResource(R.drawable.file_video);	
							}
							else if(FileType == 5)
							{
								imageView.setImageResource(R.drawable.file_pdf);
							}
							else if(FileType == 6)
							{
								imageView.setImageResource(R.drawable.file_word);
							}
							else if(FileType == 3)
							{
								// Types 6 and 3 share the file_word icon.
								imageView.setImageResource(R.drawable.file_word);
							}
							else
							{
								// Any type not matched above gets the file_qt icon.
								imageView.setImageResource(R.drawable.file_qt);
							}	
							
							imageView.setVisibility(View.VISIBLE);
							imageView.setOnClickListener(mOnClickListener);
						}
					}
					 
					holder.resFileList.addView(resLine);
				}
			}
		
			holder.listItem.setOnClickListener(mOnClickListener);			
		}
		catch(Exception e)
		{
			MyExceptionHelper.printStackTrace(e);
		}
		
		return convertView;
	}	
	
	/**
	 * Returns the image view for column Kind of a file line: 0 to 2 map to res_image1 to
	 * res_image3, and any other value gives null.
	 */
	private ImageView getImageView(View RootView,int Kind)
	{
		ImageView imageView = null;
		
		switch (Kind) 
		{
		case 0:
			imageView = (ImageView) RootView.findViewById(R.id.res_image1);
			break;
		case 1:
			imageView = (ImageView) RootView.findViewById(R.id.res_image2);            	
			break;
		case 2:
			imageView = (ImageView) RootView.findViewById(R.id.res_image3);            	
			break;
		}
		
		return imageView;
	}
	
	class XiangCeListHolder 
	{		
		public View			 listItem;
		public MyCircleImageView resUserHead;
		public TextView		 resUserName;
		public TextView		 resTime;

		public TextView		resContent;
		public LinearLayout	resFileList;
		
		public ImageButton	btnShared;
		public View			btn_good;
		public ImageButton	btnGood;	
		public View			btn_delete;
		public ImageButton	btnDelete;
	
		public TextView		goodCnt;
		public TextView		goodNames;
	}

	/**
	 * Clearing the callback unhooks the dropped drawable from the view it was last drawn into, so
	 * the cache's eviction does not leave it tied to that view.
	 */
	@Override
	public void onItemRemove(Object value) 
	{
		Drawable drawable = (Drawable)value;
		drawable.setCallback(null);
	}
}
